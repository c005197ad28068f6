/*
 * Resolves the per-account storage folders (root, chat, photo, notice, cache) and creates any that
 * are missing. It uses external storage when FileUtils.hasSDCard() reports a card, and the app's
 * internal data directory otherwise. The constructor builds both sets of path strings from the
 * resource package name and the local part of the logged-in account's JID, so the singleton should
 * be built only after login. destory drops the instance, so the next getInstance rebuilds the
 * paths for whichever account is then logged in. Each getter passes its pair of paths to
 * createFileDir, which picks one and runs mkdirs.
 */
package com.obtelor.android.project.readKids.utils;

import android.os.Environment;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;

public class AppFileDirManager {

	private static AppFileDirManager instance;


	/**
	 * Static, yet written by every constructor run, so these hold the paths of the account current
	 * when an instance was last built.
	 */
	private static String CACHE_APP_ROOT_DIR = null;
	private static String CACHE_CHAT_DIR = null;
	private static String CACHE_PHOTO_DIR = null;
	private static String CACHE_NOTICE_DIR = null;
	private static String CACHE_DIR = null; //空余内存所在的路径

	private static String SDCARD_APP_ROOT_DIR = null;
	private static String SDCARD_CHAT_DIR = null;
	private static String SDCARD_PHOTO_DIR = null;
	private static String SDCARD_NOTICE_DIR = null;
	private static String SDCARD_CACHE_DIR = null;//sdcard空余内存所在的路径

	private File appRootDir = null;
	private File chatFileDir =null;
	private File photoFileDir =null;
	private File noticeFileDir =null;
	private File cacheFileDir =null;//个人根目录下的cache文件夹

	private AppFileDirManager(){
		String appPkg = BeemApplication.getContext().getResources().getResourcePackageName(R.string.app_name);
		// With a JID such as "user1@host/res", parseName yields "user1", giving <external
		// storage>/Android/data/<package>/user1/ with a trailing separator.
		SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator +"Android"+File.separator+"data"+File.separator +appPkg+File.separator+ StringUtils.parseName(AccountManager.getInstance().getSelfJID()) +File.separator;
		SDCARD_CHAT_DIR = SDCARD_APP_ROOT_DIR+"chat"+File.separator;   //sdcard的路径
		SDCARD_PHOTO_DIR = SDCARD_APP_ROOT_DIR+"photo"+File.separator; 
		SDCARD_NOTICE_DIR = SDCARD_APP_ROOT_DIR+"notice"+File.separator;
		SDCARD_CACHE_DIR =  SDCARD_APP_ROOT_DIR+"cache"+File.separator;

		// Environment.getDataDirectory() is normally "/data", so this becomes
		// /data/data/<package>/user1/ for the same account.
		CACHE_APP_ROOT_DIR = Environment.getDataDirectory() + File.separator +"data"+File.separator + appPkg+File.separator+StringUtils.parseName(AccountManager.getInstance().getSelfJID())+File.separator;//data空余内存根路径
		CACHE_CHAT_DIR = CACHE_APP_ROOT_DIR+"chat"+File.separator;
		CACHE_PHOTO_DIR = CACHE_APP_ROOT_DIR+"photo"+File.separator;
		CACHE_NOTICE_DIR = CACHE_APP_ROOT_DIR+"notice"+File.separator;
		CACHE_DIR = CACHE_APP_ROOT_DIR   +"cache"+File.separator;
	}

	/**
	 * Called without an instance after destory, this runs the constructor again and re-reads the
	 * current JID.
	 */
	public static AppFileDirManager getInstance(){
		if (instance == null) {
			synchronized(AppFileDirManager.class){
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

	/**
	 * 得到应用根目录路径
	 */
	public File getAppRootFileDir(){
		return createFileDir(appRootDir, SDCARD_APP_ROOT_DIR, CACHE_APP_ROOT_DIR);
	}

	/**
	 * 得到语聊记录文件夹路径
	 */
	public File getChatFileRootDir(){
		return createFileDir(chatFileDir, SDCARD_CHAT_DIR, CACHE_CHAT_DIR);
	}

	/**
	 * 得到图片文件夹路径
	 */
	public File getPhotoFileRootDir(){
		return createFileDir(photoFileDir, SDCARD_PHOTO_DIR, CACHE_PHOTO_DIR);
	}

	/**
	 * 得到消息文件夹路径
	 */
	public File getNoticeFileRootDir(){
		return createFileDir(noticeFileDir, SDCARD_NOTICE_DIR, CACHE_NOTICE_DIR);
	}

	/**
	 * 得到目前空余内存路径
	 */
	public File getCacheFileRootDir(){
		return createFileDir(cacheFileDir, SDCARD_CACHE_DIR, CACHE_DIR);
	}
	/**
	 * 创建文件夹目录
	 */
	private File createFileDir(File goalFile, String sdcardPath, String cachePath){
		// Only a null argument leads to choosing a path; a non-null File is returned as it is,
		// without checking that it exists.
		if (goalFile ==null ) {
			// The storage choice is made on each such call, so the result follows whether a card
			// is present at that moment.
			if (FileUtils.hasSDCard()) {
				goalFile = new File(sdcardPath);
			}else {
				goalFile = new File(cachePath);
			}

			if (!goalFile.exists()) {
				// mkdirs also creates missing parents, such as the per-account folder, in one
				// call.
				goalFile.mkdirs();
			}
		}
		return goalFile;
	}

}
