package com.elviria.moments.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the system media scanner to index a path, so the media store lists the images in it.
 */
public class MediaScanner {
	private Context context;

	public MediaScanner(Context context) {
		this.context = context;
	}

	/**
	 * Starts the scan and returns at once; the media store is updated when the scanner is done.
	 */
	public void scanFile(String path, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mimeType }, null);
	}
}
