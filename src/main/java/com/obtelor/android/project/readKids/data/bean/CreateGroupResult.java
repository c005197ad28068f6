/*
 * Result of a group-creation call, adding an errorCode and a roomId to BaseData's fields. Both are
 * kept as strings exactly as received.
 */
package com.obtelor.android.project.readKids.data.bean;

public class CreateGroupResult extends BaseData {
	
	private String errorCode;
	private String roomId;
	
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	/**
	 * Includes getStatus() from BaseData, so a log line shows the status next to the errorCode and
	 * roomId.
	 */
	@Override
	public String toString() {
		return "CreateGroupResult [errorCode=" + errorCode + ", roomId="
				+ roomId + ", getStatus()=" + getStatus() + "]";
	}
	

}
