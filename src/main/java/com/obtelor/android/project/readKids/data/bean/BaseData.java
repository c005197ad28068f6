/*
 * Both fields start as null, so a reply without a status key leaves getStatus null. Test success
 * with "true".equals(getStatus()) rather than by calling equals on the returned value.
 */
package com.obtelor.android.project.readKids.data.bean;

/**
 * Common part of the web server's replies: status is "true" on success, and message carries the
 * server's text when there is one. Gson fills the fields from the reply's keys.
 */
public class BaseData {

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
