package com.elviria.moments.model.talking.bll;

/**
 * A local image offered by the photo picker: its file path and whether it is chosen.
 */
public class ImageBean {
	private String filepath;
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
