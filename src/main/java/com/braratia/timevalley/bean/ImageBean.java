/*
 * Plain mutable holder for one media item; it holds no logic. Setters accept any value without
 * checks, so the 0/1 type convention and the units are kept only by the code that fills and reads
 * it.
 */
package com.braratia.timevalley.bean;

/**
 * A photo or video found on the device. type is 0 for a photo and 1 for a video; duration is in
 * seconds.
 */
public class ImageBean {
    /**
     * Defaults to 0 until set.
     */
    private long id;
    private String path;
    /**
     * Only 0 and 1 carry meaning. Any other int is stored as given.
     */
    private int type;
    private int duration;
    private int width;
    private int height;
    /**
     * UI selection state, which starts false for every new bean. It is not read from the device
     * but toggled by whoever shows the list.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
