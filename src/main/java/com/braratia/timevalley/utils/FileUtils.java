/*
 * Static helpers that classify paths by extension, check whether external storage is mounted,
 * build a storage root path and delete files. Both delete methods act only while external storage
 * is mounted.
 */
package com.braratia.timevalley.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {
	/**
	 * These are lowercase file extensions with the leading dot, compared exactly against the
	 * result of getExtension.
	 */
	public static  String[] VIDEO_MIME = {".m4u",".m4v",".mov",".3gp",".mp4",".mpe",".mpeg",".mpg",".mpg4",".3gpp",".rm",".avi"};

	public static  String[] IMAGE_MIME = {".bmp",".jpg",".png",".gif",".jpeg",".icon",".tiff",".tif"};

	public static  boolean isVideo(String uri){
		boolean result = false;
		// A path with no dot gives "", which matches no entry, and a null path also returns false.
		String mime = getExtension(uri);
		for (String s : VIDEO_MIME) {
			if(s.equals(mime)){
				result = true;
				break;
			}
		}
		return  result;
	}

	public static boolean isImage(String uri){
		boolean result = false;
		String mime = getExtension(uri);
		for (String s : IMAGE_MIME) {
			if(s.equals(mime)){
				result = true;
				break;
			}
		}
		return  result;
	}

	/**
	 * @Description 根据uri截取文件后缀名
	 */
	public static  String getExtension(String uri){
		String extension = "";
		if(uri == null){
			return extension;
		}
		// Takes the last dot anywhere in the string, so "clip.MP4" gives ".mp4". A dot in a folder
		// name, with none in the file name, returns everything from that dot on.
		int dot = uri.lastIndexOf(".");

		if(dot >= 0){
			extension = uri.substring(dot).toLowerCase();
		}
		return  extension;
	}

	/**
	 * @Description 判断SD卡是否存在
	 */
	public  static boolean hasSDCard(){
		boolean result = false;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED))
			result = true;

		return result;
	}


	/**
	 * 获得sd卡路径
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}

	/**
	 * 清空文件(文件夹)
	 */
	public static boolean DeleteFile(File file) {
		// For a plain file this returns the delete result. An empty or unlistable directory is
		// deleted and true is returned. For a non-empty directory only the plain files directly
		// inside are deleted, subfolders and the directory remain, and false is returned.
		boolean result = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (file.isFile()) {
				result = file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
					result = true;
				} else {
					for (File f : files) {
						if (f.isFile())
							f.delete();
					}
				}
			}
		}
		return result;
	}

	public static boolean deleteFileAndDirectory(File file) {
		// Returns false only when storage is not mounted; otherwise it returns true, whatever each
		// delete reports.
		boolean result = true ;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			result = false ;
		} else {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
				} else {
					// Children are removed depth-first before their parent, because File.delete
					// cannot remove a non-empty directory.
					for (int i = 0; i < files.length; i++) {
						deleteFileAndDirectory(files[i]);
					}
					file.delete();
				}
			}
		}
		return result;
	}
	
	public static boolean isFileExists(String  filePath) {
		// A null or empty path counts as missing.
		if (TextUtils.isEmpty(filePath)) {
			return false ;
		} else {
			File file = new File(filePath);
			return file.exists();
		}
	}

}
