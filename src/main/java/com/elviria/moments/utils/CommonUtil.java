/*
 * Static helpers that build upload file names from the clock and a jid, turn such a name back into
 * its download address, and copy files. getDownloadURLFromFile depends on the layout that
 * createFileName produces: a leading date-time stamp, and the user's name after the last
 * underscore.
 */
package com.elviria.moments.utils;

import com.elviria.moments.FriendsMomentsSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 朋友圈工具类: names of uploaded images, their download addresses and file copies.
 */
public class CommonUtil {

	/**
	 * Builds a new image file name from the time and the user's part of the jid, e.g. user1@host
	 * gives "20150331155638505_T_user1.jpg".
	 */
	public static String createFileName(String jid) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
		// A jid without "@" is used whole, because split then returns the whole string as its only
		// element.
		return dateFormat.format(new Date()) + "_T_" + jid.split("@")[0] + ".jpg";
	}

	/**
	 * 根据文件名来拼装出下载链接地址: the first 8 characters are the day folder and the text between
	 * the last "_" and the first "." is the user folder, so "20150331155638505_T_user1.jpg.png"
	 * gives downloadUrl + "20150331/user1/20150331155638505_T_user1.jpg.png".
	 */
	public static String getDownloadURLFromFile(String fileName) {
		String downloadUrl = FriendsMomentsSDK.getInstance().getDataConfiguration().getDownloadUrl();
		// The name must be at least 8 characters long and have a "." after its last "_"; otherwise
		// substring throws StringIndexOutOfBoundsException. Nothing is inserted between
		// downloadUrl and the day folder.
		String dir = fileName.substring(0, 8);
		String userDir = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf("."));
		return downloadUrl + dir + "/" + userDir + "/" + fileName;
	}

	/**
	 * Copies src to dest, replacing dest. A failed copy throws, so the task that asked for it
	 * fails.
	 */
	public static void copyFile(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 only at the end of the stream, so each chunk of up to 8192 bytes is
			// written as soon as it is read.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
