/*
 * Immutable after construction. HttpUtils.syncUploadFile turns each instance it finds among the
 * params into a file part, treating a null mime type as generic binary.
 */
package com.android.lzdevstructrue.utilhttp;

import java.io.File;

/**
 * A file to upload: the local file, its mime type and the file name the server stores it under.
 */
public class FileBodyModel {

	private File file;
	private String mimeType;
	private String remoteFileName;

	public FileBodyModel(File file, String mimeType, String remoteFileName) {
		this.file = file;
		this.mimeType = mimeType;
		this.remoteFileName = remoteFileName;
	}

	public File getFile() {
		return file;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}
}
