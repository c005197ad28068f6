/*
 * Message id and sender time returned for a message. Both are kept as raw strings, and no parsing
 * or validation is done here.
 */
package com.obtelor.android.project.readKids.data.bean;

public class MessageResultData {
	
	private String msgid;
	
	private String sendertime;

	public String getSendertime() {
		return sendertime;
	}

	public void setSendertime(String sendertime) {
		this.sendertime = sendertime;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	
}
