/*
 * Bean describing one sticker set: its StickerModel entries, the set name kept in stickerDir, and
 * the pressed and normal tab image names. Gson writes and reads it by field name, so renaming a
 * field changes the JSON keys and stops existing set files from loading into it.
 */
package com.obtelor.android.project.readKids.model.gif;

import java.util.List;

/**
 * 表情管理类
 * 
 * @see StickerModel 一个表情对应着一个 StickerModel
 * @see StickerModelManager.stickers表情集合
 * 
 *      记录图片下标
 * @see StickerModelManager.normalImgName 未按下
 * @see StickerModelManager.pressedImgName 按下
 * 
 */

public class StickerModelManager {

	// 某表情所有表情的集合
	public List<StickerModel> stickers;
	/**
	 * Holds the set's folder name, e.g. "girls", which is also the base name of its JSON file.
	 */
	private String stickerDir; // 表情文件名称
	private String pressedImgName; // 按下图片名
	private String normalImgName; // 未按下图片名

	public StickerModelManager(String stickerDir, String pressedImgName,
			String normalImgName) {
		this.stickerDir = stickerDir;
		this.pressedImgName = pressedImgName;
		this.normalImgName = normalImgName;
	}

	public List<StickerModel> getStickers() {
		return stickers;
	}

	public void setStickers(List<StickerModel> stickers) {
		this.stickers = stickers;
	}

	public String getStickerDir() {
		return stickerDir;
	}

	public void setStickerDir(String stickerDir) {
		this.stickerDir = stickerDir;
	}

	public String getPressedImgName() {
		return pressedImgName;
	}

	public void setPressedImgName(String pressedImgName) {
		this.pressedImgName = pressedImgName;
	}

	public String getNormalImgName() {
		return normalImgName;
	}

	public void setNormalImgName(String normalImgName) {
		this.normalImgName = normalImgName;
	}

}
