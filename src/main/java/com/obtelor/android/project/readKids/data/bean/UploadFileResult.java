/*
 * Wraps the upload reply's single result string. Compare with "OK".equals(getResult()) so that a
 * null result does not throw.
 */
package com.obtelor.android.project.readKids.data.bean;

/**
 * Reply of the file upload server: result is "OK" when the files were stored.
 */
public class UploadFileResult {

	private String result;

	public String getResult() {
		return result;
	}
}
