/*
 * Picks a per-app root directory on external storage when it is mounted, otherwise under the
 * device data directory, and builds files and subdirectories beneath it. The singleton constructor
 * computes both root paths once, taking the package name from the app_name resource, so
 * LZApplication must already be created. createFile makes only directories and returns a File
 * object; it does not create the file itself.
 */
package com.android.lzdevstructrue.flieManager;

import android.os.Environment;
import android.text.TextUtils;

import com.android.lzdevstructrue.application.LZApplication;
import com.lz.androidcommon.R;

import java.io.File;

public class AppFileManager {

	private static AppFileManager instance = null;
	private static String CACHE_APP_ROOT_DIR = null;// 应用程序缓存目录
	private static String SDCARD_APP_ROOT_DIR = null;//sdcard应用程序根目录
	
	public static AppFileManager getInstance() {
		if (instance == null) {
			synchronized (AppFileManager.class) {
				if (instance == null) {
					instance = new AppFileManager();
				}
			}
		}
		return instance;
	}
	private AppFileManager() {
		String appPkg = LZApplication.getAppContext().getResources().getResourcePackageName(R.string.app_name);
		// Both roots end with a separator, for example <external>/Android/data/<pkg>/.
		SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + appPkg + File.separator;
		CACHE_APP_ROOT_DIR = Environment.getDataDirectory() + File.separator + "data" + File.separator + appPkg + File.separator;
	}
	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
	private File createFileDir() {
		File goalFile = null;
		// Storage state is checked on every call, so mounting or removing a card changes the root
		// for later files.
		if (hasSDCard()) {
			goalFile = new File(SDCARD_APP_ROOT_DIR);
		} else {
			goalFile = new File(CACHE_APP_ROOT_DIR);
		}
		if (!goalFile.exists()) {
			goalFile.mkdirs();
		}
		return goalFile;
	}
	public File createFile(String fileDir, String fileName) {
		File file;
		// A null or empty fileDir puts the file directly in the root; TextUtils.isEmpty already
		// covers null.
		if (fileDir == null || TextUtils.isEmpty(fileDir)) {
			file = new File(createFileDir(), fileName);
		}else{
			//把文件目录处理了
			File dicFile = new File(createFileDir(), fileDir);
			if (!dicFile.exists()) {
				dicFile.mkdirs();
			}
			file = new File(dicFile, fileName);
		}
		return file;
	}
	public File createFile(String fileName) {
		// Passes null so the file lands directly in the root directory.
		return createFile(null, fileName);
	}
}
