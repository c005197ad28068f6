/*
 * Loads the sticker asset descriptions once and answers lookups against them. The private
 * constructor reads assets stickers/stickers.json into a StickersAllManager. It then reads
 * stickers/<name>/<name>.json for each listed set into a StickerModelManager, cached in a map
 * under the trimmed name. getInstance builds that single instance on first use, and the lookup
 * methods only read the map afterwards. Parse or I/O failures are printed and leave the affected
 * part out, so the index or any set can be absent.
 */
package com.obtelor.android.project.readKids.model.gif;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//管理某表情json的JavaBean
public class StickersManager {

	public static final String ASSERT_STICKERS_ROOT = "stickers/"; // assets目录下表情根目录
	public static final String ASSERT_FILE_PROTOCOL = "stickers/";
	public static final String ASSERT_NO_STICKER = "stickers/notfound.gif"; // 找不到表情图片

	private static StickersManager instance = null;
	private AssetManager assetManager = null;

	private StickersAllManager stickersAllManager;

	private Map<String, StickerModelManager> stickersMap = null; // 缓存StickerModelManager

	/**
	 * 表情管理器 : 管理assets-表情根目录-stickers.json及assets-表情根目录-某表情目录-某表情.json
	 * 
	 * @param context
	 */
	private StickersManager(Context context) {
		assetManager = context.getAssets();
		stickersMap = new HashMap<String, StickerModelManager>();

		try {
			if (stickersAllManager == null) {
				// assets-表情根目录-stickers.json
				InputStream stickersInput = assetManager
						.open(ASSERT_STICKERS_ROOT + "stickers.json");
				byte[] stickersBuffer = new byte[1024];

				int stickersLength = stickersInput.read(stickersBuffer);
				String stickers = new String(stickersBuffer, 0, stickersLength);
				Gson gson = new Gson();
				stickersAllManager = gson.fromJson(stickers,
						StickersAllManager.class);
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 从stickers.json读出每组表情对应的图片资源目录名称，加载相应表情资源管理对象
		if (stickersAllManager != null) {
			// Runs only when the index parsed. Each listed set loads in its own try block, so one
			// bad set file does not stop the others.
			for (int i = 0; i < stickersAllManager.getStickers().length; i++) {

				String stickerDir = stickersAllManager.getStickers()[i];
				try {
					if (stickersMap.get(stickerDir) == null) {
						// assets-表情根目录-某表情目录-某表情.json
						// 读取某种形象的json数据，比如girls形象
						InputStream girlsInput = assetManager
								.open(ASSERT_STICKERS_ROOT + stickerDir + "/"
										+ stickerDir + ".json");

						byte[] girlsBuffer = new byte[100 * 1024];

						int girlsLength = girlsInput.read(girlsBuffer);
						// 字符串存的是某种形象的整个json数据
						String stickerInfo = new String(girlsBuffer, 0, girlsLength);
						
						//解析某种组的json数据
						Gson gsonNew = new Gson();
						StickerModelManager stickerModelManager = gsonNew
								.fromJson(stickerInfo, StickerModelManager.class);
						// Gson returns null for empty input. Such a set is left out of the map,
						// and lookups for it return null.
						if (stickerModelManager != null) {
							// 获取到某种形象的表情图片资源管理对象
							stickersMap.put(stickerDir.trim(),
									stickerModelManager);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * 获取表情根目录
	 * 
	 * @return AssetManager
	 */
	public AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * 获得表情管理器实例的方法
	 * 
	 * @param context
	 * @return 表情管理器的单例
	 */
	public static StickersManager getInstance(Context context) {
		// The first caller's Context decides the AssetManager; later calls ignore their argument
		// and get the same instance.
		if (instance == null) {
			synchronized (StickersManager.class) {
				if (instance == null) {
					instance = new StickersManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 获得形象表情集合
	 * 
	 * @return stickersAllManager StickersAllManager
	 * @see 即表情根目录下，管理表情文件夹的 stickers.json
	 */
	public StickersAllManager getStickersAllManager() {
		return stickersAllManager;
	}

	/**
	 * 获取某形象的所有表情的集合
	 * 
	 * @param stickerDir
	 *            表情资源根目录下文件夹名字，比如girls、rabbit、men
	 * @return StickerModelManager
	 */
	public StickerModelManager getStickerModelManager(String stickerDir) {
		// Returns null for a set that was not listed in the index or whose file failed to load.
		StickerModelManager stickerModelManager = stickersMap.get(stickerDir);
		return stickerModelManager;
	}

	/**
	 * 获得一个表情类对象
	 * 
	 * @param stickerPath
	 *            某张表情的路径
	 * @return StickerModel 表情类
	 */
	public StickerModel getStickerModel(String stickerPath) {
		StickerModel stickerModel = null;
		String[] tempStr = stickerPath.split("/");

		StickerModelManager stickerModelManager = getStickerModelManager(tempStr[0]
				.trim());

		if (stickerModelManager != null) {
			List<StickerModel> stickers = stickerModelManager.getStickers();
			Iterator<StickerModel> iterator = stickers.iterator();
			while (iterator.hasNext()) {
				StickerModel sticker = iterator.next();
				// Compares trimmed names and keeps the first match; the result stays null if the
				// set is unknown or no entry has that file name.
				if (tempStr[1].trim().equals(sticker.getFileName().trim())) {
					stickerModel = sticker;
					break;
				}
			}

		}

		return stickerModel;
	}

}
