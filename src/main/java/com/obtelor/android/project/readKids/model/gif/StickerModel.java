/*
 * Holds one sticker entry read from JSON: image and thumbnail file names and display size, plus a
 * folder set later that is kept out of JSON.
 */
package com.obtelor.android.project.readKids.model.gif;

/**
 * 一个表情：图片文件名、缩略图文件名和显示宽高。字段名即某表情.json 中的键。
 * 
 * @see StickerModelManager
 */
public class StickerModel {

	private String fileName; // 表情图片名
	private String thumbFileName; // 缩略图名
	private int width;
	private int height;
	/**
	 * Folder of the set this sticker belongs to. Not part of the JSON; the sticker grid sets it
	 * when it binds the sticker.
	 */
	private transient String parentDir;

	/**
	 * parentDir stays null until setParentDir is called; Gson skips transient fields when reading
	 * or writing.
	 */
	public StickerModel(String fileName, String thumbFileName, int width,
			int height) {
		this.fileName = fileName;
		this.thumbFileName = thumbFileName;
		this.width = width;
		this.height = height;
	}

	public String getFileName() {
		return fileName;
	}

	public String getThumbFileName() {
		return thumbFileName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
	}
}
