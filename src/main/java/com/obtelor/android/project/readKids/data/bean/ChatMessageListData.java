/*
 * Holds a chat message list. The accessors are named ChatMessageData but read and write the field
 * list, so name-based mapping sees list.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.List;

public class ChatMessageListData {

	private List<ChatMessageData> list;

	public List<ChatMessageData> getChatMessageData() {
		return list;
	}

	public void setChatMessageData(List<ChatMessageData> chatMessageData) {
		this.list = chatMessageData;
	}

}
