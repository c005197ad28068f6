/*
 * Lazily built singleton that works out the app's root and album directories. It prefers external
 * storage under Android/data/<package> and falls back to the internal data directory when no card
 * is mounted. The album path includes the user part of the current JID, so for another user's
 * paths destory must be called before getInstance builds a new instance.
 */
package com.braratia.timevalley.utils;

import android.os.Environment;

import com.android.lzdevstructrue.application.LZApplication;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;

import java.io.File;

/**
 *
 * @Description 统一管理App的存储目录
 *
 */
public class AppFileDirManager {
	/**
	 * These static path strings are set by the constructor, and each new instance overwrites them.
	 */
	private static  AppFileDirManager instance;

	private static String CACHE_APP_ROOT_DIR = null ;// 缓存目录
	private static String CACHE_ALBUM_DIR = null ;
	private static String SDCARD_APP_ROOT_DIR =null;
	private static String SDCARD_ALBUM_DIR = null;

	private File appRootDir = null ;
	private File cacheFileDir = null ;

	private AppFileDirManager(){
		String packageName = LZApplication.getAppContext().getResources().getResourcePackageName(R.string.app_name);

		SDCARD_APP_ROOT_DIR =  Environment.getExternalStorageDirectory()+
				File.separator+"Android" +
				File.separator+"data"
				+File.separator+packageName
				+File.separator;
		// The per-user folder name comes from StringUtils.parseName of the JID, with a timehut
		// folder below it.
		SDCARD_ALBUM_DIR = SDCARD_APP_ROOT_DIR +File.separator
				+ StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid())
				+File.separator + "timehut" +File.separator;
		CACHE_APP_ROOT_DIR = Environment.getDataDirectory()
				+File.separator+"data"+ File.separator+packageName +File.separator;
		CACHE_ALBUM_DIR = CACHE_APP_ROOT_DIR + "album" +File.separator;
	}

	public static AppFileDirManager getInstance(){
		if(instance == null){
			synchronized (AppFileDirManager.class){
				if (instance == null) {
					instance = new AppFileDirManager();
				}
			}
		}
		return instance;
	}

	public static void destory(){
		instance = null;
	}
	
	
	public File getAppRootFileDir(){
		return createFileDir(appRootDir, SDCARD_APP_ROOT_DIR, CACHE_APP_ROOT_DIR);
	}

	public File getAlbumFileRootDir() {
		return createFileDir(cacheFileDir, SDCARD_ALBUM_DIR,CACHE_ALBUM_DIR);
	}

	/**
	 * Uses the card path when FileUtils.hasSDCard reports mounted storage and the internal path
	 * otherwise, then creates the directory and any missing parents if it is absent. The File it
	 * returns is not stored into the passed field.
	 */
	private File createFileDir(File goalFile,String sdcardDir,String cacheDir){
		if(goalFile == null){
			if(FileUtils.hasSDCard()){
				goalFile =  new File(sdcardDir);
			}else{
				goalFile = new File(cacheDir);
			}
			if(!goalFile.exists()){
				goalFile.mkdirs();
			}
		}
		return goalFile;
	}

}
