/*
 * Builds a view Intent for a local file from the MIME type of its extension.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 打开本地文件用的 Intent。
 */
public class IntentSkip {

	/**
	 * 按扩展名得到文件的MIME类型，返回用它查看该文件的 Intent；类型未知时为 null。
	 */
	public static Intent getSkipIntent(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		// The extension is lower-cased with Locale.US, so "PHOTO.JPG" is looked up as "jpg".
		String extension = name.substring(dot + 1).toLowerCase(Locale.US);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (mimeType == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the Intent be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		return intent;
	}
}
