/*
 * Response wrapper that adds a MessageResultData under resultData to BaseData's fields; it stays
 * null until it is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class BaseMessageResultData extends BaseData {
	
	private MessageResultData resultData;

	public MessageResultData getResultData() {
		return resultData;
	}

	public void setResultData(MessageResultData resultData) {
		this.resultData = resultData;
	}
}
