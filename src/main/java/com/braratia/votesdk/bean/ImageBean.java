package com.braratia.votesdk.bean;

/**
 * An image on the device, as the photo picker and the image strip show it.
 */
public class ImageBean {

	/** 图片路径 */
	private String filepath;
	/** 是否被选中 */
	private boolean selected;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
