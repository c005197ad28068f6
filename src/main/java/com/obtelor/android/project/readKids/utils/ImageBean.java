package com.obtelor.android.project.readKids.utils;

/**
 * 本地的一张图片：文件路径以及是否被选中。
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
