/*
 * Base bean carrying a sender nickname, stored in the public field nickNameEX that both accessors
 * use.
 */
package com.obtelor.android.project.readKids.service;

public class MessageExtentionBaseBean {

	
	public String nickNameEX;
	
	public String getFromNickName() {
		return nickNameEX;
	}

	public void setFromNickName(String fromNickName) {
		this.nickNameEX = fromNickName;
	}
	
	
}
