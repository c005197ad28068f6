/*
 * The class is generic over the payload type, so one envelope class serves every reply and the
 * caller picks T. resultData is null until it is set, and message has a getter only.
 */
package com.obtelor.android.project.readKids.data.bean;

/**
 * Envelope of a web server reply: the status ("true" on success), an optional message and the
 * payload of type T under "resultData".
 */
public class BaseJsonData<T> {

	private String status;
	private String message;
	private T resultData;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public T getResultData() {
		return resultData;
	}

	public void setResultData(T resultData) {
		this.resultData = resultData;
	}
}
