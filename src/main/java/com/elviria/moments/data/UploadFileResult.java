package com.elviria.moments.data;

/**
 * Reply of the upload server, parsed by Gson; "OK" in result means the file was stored.
 */
public class UploadFileResult {
	private String result;

	public String getResult() {
		return result;
	}
}
