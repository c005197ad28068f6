package com.obtelor.android.project.readKids.model.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;

public class AvatarShowAdapter {
	
	//TODO: 保存头像的本地路径		
	private static String AVATAR_PATH = null;
	//TODO: 头像缩略图的在hostname前面、后面添加的部分
	public static String thumbsufferPath ;
	//TODO：默认头像：
	public static int defaultAvatar = 0;
	/**
	 * Corner radius and margin for RoundedBitmapDisplayer; a change after the instance is built
	 * takes effect only after release and a new getinstance.
	 */
	public static int roundSize = 0;
	public static int marginPixels = 0;
	/**
	 * Cached folder handle, rebuilt by getAvatarFileDir whenever it is null or the folder is gone.
	 */
	private File avatarDirFile;
	//TODO: 头像资源下载路径	
	private String avatarDownLoadUrl;
	private DisplayImageOptions options;
	/**
	 * Taken from the application when the instance is built; used only to resolve the placeholder
	 * drawable.
	 */
	private Context context = BeemApplication.getContext();
	private AvatarShowAdapter(){
		// A static path that each new instance sets: the folder sits in the parent of the app root
		// directory, not inside it.
		AVATAR_PATH = new File(AppFileDirManager.getInstance().getAppRootFileDir().getParentFile(), "avatar_image").getAbsolutePath();
		/** 头像下载路径 */
		avatarDownLoadUrl = SharePreferenceParamsManager.getInstance().getAvatarDownloadUrl();
		// defaultAvatar covers empty URI, loading and failure. RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultAvatar)
				.showImageOnLoading(defaultAvatar)
				.showImageOnFail(defaultAvatar)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(roundSize, marginPixels))
				.build();
	}
	private File getAvatarFileDir() {
		// Existence is checked on every call, so a folder deleted at run time is made again; the
		// mkdirs result is not checked.
		if (avatarDirFile == null  ||  !avatarDirFile.exists()) {
			avatarDirFile = new File(AVATAR_PATH);
			if (!avatarDirFile.exists()) {
				 avatarDirFile.mkdirs();
			}
		}
		return avatarDirFile;
	}
	
	private static AvatarShowAdapter instance;
	/**
	 * Built on first call; the lock is taken on ImageLoader.class, not on this class.
	 */
	public static AvatarShowAdapter getinstance(){
		if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                	instance = new AvatarShowAdapter();
                }
            }
        }
		return instance;
	}
	
	//FIXME JID 存储在数据库中的ID
	//TODO:　创建缩略图文件名
	private String createThumbFileName(String JID){
		// parseName keeps the part before '@', so "alice@host/res" with thumbsufferPath
		// "_thumb.jpg" gives "alice_thumb.jpg"; a null suffix is appended as "null".
		return StringUtils.parseName(JID)+thumbsufferPath;
	}
	//TODO:　根据JID 创建缩略图的如URL 并判断对应的文件是否存在
	public String createFileUrl(String JID){
		File avatarFile = getAvatarThumbFile(JID);
		return avatarFile.exists() ? ImageDownloader.Scheme.FILE.wrap(avatarFile.getAbsolutePath()):null ;
	}
	//TODO : 默认情况下 显示缩略图
	public void showAvatarThumb(ImageView iv_avatar, String JID) {
		String fileUrl = createFileUrl(JID);
		// A null URI makes the loader show the empty-URI image, which is defaultAvatar in these
		// options.
		ImageLoader.getInstance().displayImage(fileUrl, iv_avatar,options);
	}
	public void showAvatarThumb(ImageView iv_avatar, String JID, DisplayImageOptions displayImageOptions){
		String fileUrl = createFileUrl(JID);
		ImageLoader.getInstance().displayImage(fileUrl, iv_avatar,displayImageOptions);
	}
	public void showAvatarThumb(ImageView iv_avatarDF,ImageView iv_avatar, String JID, DisplayImageOptions displayImageOptions){
		String fileUrl = createFileUrl(JID);
		// isEmpty covers both null and "", so any missing file takes the placeholder branch.
		if (!TextUtils.isEmpty(fileUrl)) {
			iv_avatarDF.setVisibility(View.GONE);
			iv_avatar.setVisibility(View.VISIBLE);
			showAvatarThumb(iv_avatar, JID, displayImageOptions);
		}else {
			iv_avatarDF.setVisibility(View.VISIBLE);
			iv_avatar.setVisibility(View.GONE);
			// The placeholder shows the caller's failure image, not defaultAvatar from this
			// class's options.
			iv_avatarDF.setImageDrawable(displayImageOptions.getImageOnFail(context.getResources()));
		}
	}
	public void deleteAllCache(){
		// Clears the loader's whole caches, so images other than avatars are dropped too.
		ImageLoader.getInstance().getDiskCache().clear();
		ImageLoader.getInstance().getMemoryCache().clear();
	}
	//TODO : 根据JID 去除掉对应的ImageLoader 缓存和ImageLoader的内存缓存数据
	public void deleteCache(String JID){
		String fileUrl = createFileUrl(JID);
		DiskCacheUtils.removeFromCache(fileUrl,ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(fileUrl,ImageLoader.getInstance().getMemoryCache());
	}
	
	
	public String avatarThumbDownloadUrl(String JID){
		String fileName = createThumbFileName(JID);
		// No separator is added: base "…/avatar/" plus "alice_thumb.jpg" works only when the
		// stored base ends with '/'.
		String httpDownLoadurl = avatarDownLoadUrl + fileName;
		return httpDownLoadurl;
	}
	public File getAvatarThumbFile(String JID) {
		// The file need not exist, but the call creates the folder as a side effect.
		return new File(getAvatarFileDir(),createThumbFileName(JID));
	}
	public File getAvatarDirFile(){
		return getAvatarFileDir();
	}
	
	public void downLoadAvatarThumb(String JID,HttpProgressCallBack httpCallBack){
		String downloadurl = avatarThumbDownloadUrl(JID);
		// Writes to the very path createFileUrl checks, so after completion the next
		// showAvatarThumb finds the file.
		HttpUtils.getInstance().exeDownloadFile(downloadurl, new File(getAvatarFileDir(),createThumbFileName(JID)),null, httpCallBack);
	}
	
	//TODO：是否第一次登录
	public boolean isFistInstall(){
		// True when the stored login count is zero or below.
		return AccountManager.getInstance().getLoginCounts() <= 0 ? true :  false;
	}
	public static void  release() {
		// The next getinstance builds a fresh instance that reads the static settings and download
		// URL again; references already held keep the old one.
		instance = null;
	}

}
