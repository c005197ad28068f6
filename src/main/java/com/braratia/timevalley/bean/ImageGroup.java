/*
 * Holds a named group of image beans and creates the backing ArrayList on the first add, so
 * callers need no setup. The size field is stored on its own: addImage and addImages never change
 * it, so whoever fills the group must call setSize to keep it in step.
 */
package com.braratia.timevalley.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * img组group
 */
public class ImageGroup {
    private String dirName;

    private List<ImageBean> imageBeans;

    /**
     * 数组长度
     */
    private int size;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<ImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    public void addImage(ImageBean imageBean) {
        if (imageBeans == null) {
            imageBeans = new ArrayList<ImageBean>();
        }
        imageBeans.add(imageBean);
    }

    /**
     * A null argument adds nothing, but the internal list is still created, so getImageBeans
     * returns an empty list afterward rather than null.
     */
    public void addImages(List<ImageBean> imageBeans) {
        if (this.imageBeans == null) {
            this.imageBeans = new ArrayList<ImageBean>();
        }
        if (imageBeans != null) {
            this.imageBeans.addAll(imageBeans);
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
