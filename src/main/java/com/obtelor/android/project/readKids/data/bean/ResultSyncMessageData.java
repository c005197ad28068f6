/*
 * Response wrapper that adds a ChatMessageListData under resultData to BaseData's fields for
 * message sync; it stays null until it is set.
 */
package com.obtelor.android.project.readKids.data.bean;

public class ResultSyncMessageData extends BaseData {
	
	private ChatMessageListData resultData;

	public ChatMessageListData getResultData() {
		return resultData;
	}

	public void setResultData(ChatMessageListData resultData) {
		this.resultData = resultData;
	}

}
