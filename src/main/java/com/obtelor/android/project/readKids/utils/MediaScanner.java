/*
 * Connects to the media scanner, scans the stored file once connected, then disconnects when the
 * scan completes.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 让媒体库收录一个文件：连上媒体扫描服务后扫描该文件，扫描完断开。
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private final MediaScannerConnection connection;
	private String filePath;
	private String mimeType;

	public MediaScanner(Context context) {
		connection = new MediaScannerConnection(context, this);
	}

	/**
	 * 扫描 filePath，mimeType 如 "image/*"。连接是异步的，扫描在连上后进行。
	 */
	public void scanFile(String filePath, String mimeType) {
		this.filePath = filePath;
		this.mimeType = mimeType;
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// Runs on the connection callback with the path and type stored by the most recent
		// scanFile call.
		connection.scanFile(filePath, mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Each scan ends by disconnecting, so the next scanFile reconnects.
		connection.disconnect();
	}
}
