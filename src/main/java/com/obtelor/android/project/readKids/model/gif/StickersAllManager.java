package com.obtelor.android.project.readKids.model.gif;

import com.google.gson.Gson;

/**
 * 描叙表情资源结构bean
 * 即 :assets-stickers-stickers.json
 * @see StickersAllManager.stickers 形象表情集合
 * @see StickersAllManager.stickerDir 表情根目录
 * @see StickerModelManager.normalImgName 未按下
 * @see StickerModelManager.pressedImgName 按下
 * 
 */

public class StickersAllManager {

	/**
	 * Field names are the keys of stickers.json, which StickersManager parses into this class.
	 */
	String[] stickers = null; // 某个表情所有表情的名称的集合
	String stickerDir; // 表情根目录

	public StickersAllManager(String stickerDir, String[] stickers) {
		this.stickerDir = stickerDir;
		this.stickers = stickers;

	}

	public String[] getStickers() {
		return stickers;
	}

	public void setStickers(String[] stickers) {
		this.stickers = stickers;
	}

	public String getStickerDir() {
		return stickerDir;
	}

	public void setStickerDir(String stickerDir) {
		this.stickerDir = stickerDir;
	}

	/**
	 * 生成创建总表情json，
	 * 
	 * @param stickerDir
	 *            表情根目录
	 * @param stickers
	 *            表情文件夹名
	 */
	public static void createManagerJson(String stickerDir, String[] stickers) {
		StickersAllManager manager = new StickersAllManager(stickerDir,
				stickers);
		Gson gson = new Gson();
		String json = gson.toJson(manager);
		// saveToFile nests the file in a folder named after the set name, so the result is
		// <stickerDir>/stickers/stickers.json. Example: "./stickers/" gives
		// ./stickers/stickers/stickers.json.
		GsonCreate.saveToFile(stickerDir, "stickers", json);
	}

}
