/*
 * Builds one sticker set's JSON description from the image files on disk and writes it next to
 * them. create scans <root>/<name>/stickerRes and turns each non-thumbnail file into a
 * StickerModel. It wraps that list in a StickerModelManager, serializes it with Gson, and hands
 * the text to saveToFile, which writes <root>/<name>/<name>.json.
 */
package com.obtelor.android.project.readKids.model.gif;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GsonCreate {

	public static void create(String stickerRootDir, String STICKERS_NAME,
			int width, int height, String pressedImgName, String normalImgName) {
		File rootDir = new File(stickerRootDir); // root dir of 'stickers'
		File stickersRootFile = new File(rootDir, STICKERS_NAME);
		File stickersFile = new File(stickersRootFile, "stickerRes");
		// When the stickerRes folder does not exist, nothing is written or printed.
		if (stickersFile.exists()) {
			StickerModelManager gifs = new StickerModelManager(STICKERS_NAME,
					pressedImgName, normalImgName);
			List<StickerModel> stickerGifs = new ArrayList<StickerModel>();

			File[] stickers = stickersFile.listFiles();
			for (File f : stickers) {
				// Files already prefixed "thumb_" are thumbnails. Every other file gets an entry
				// with a derived thumbnail name, e.g. "smile.gif" pairs with "thumb_smile.gif",
				// and all entries share the given width and height.
				if (!f.getName().startsWith("thumb_")) {
					StickerModel gifModel = new StickerModel(f.getName(),
							"thumb_" + f.getName(), width, height);
					stickerGifs.add(gifModel);
				}
			}

			gifs.setStickers(stickerGifs);
			Gson gson = new Gson();
			String gsonStr = gson.toJson(gifs);
			saveToFile(stickerRootDir, STICKERS_NAME, gsonStr);
			System.out.println(STICKERS_NAME
					+ "*************  \ufffd\ufffd\u0273\u0279\ufffd ***********");
		}
	}

	/**
	 * 把生成的gson建到表情文件
	 * 
	 * @param stickerDir
	 *            表情根目录
	 * @param stickersName
	 *            表情名称
	 * @param json
	 */
	public static void saveToFile(String stickerDir, String stickersName,
			String json) {
		try {
			BufferedOutputStream out = null;
			try {
				File manageFile = new File(new File(stickerDir, stickersName),
						stickersName + ".json");
				// Opening the stream creates or overwrites the file; the folder
				// <stickerDir>/<stickersName> must already exist.
				out = new BufferedOutputStream(new FileOutputStream(manageFile));
				// getBytes() encodes with the platform's default charset.
				out.write(json.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					out.flush();
					out.close();
				}
			}
		} catch (Exception e) {
			// The outer catch takes exceptions thrown by flush or close in the finally block.
			// Neither level rethrows, so callers get no sign of a failed write.
			e.printStackTrace();
		}
	}
}
