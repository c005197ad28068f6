/*
 * Holds one group record: its JID, its name, the owner's JID and nickname, and an owner permission
 * value, with a primitive id. Objects are filled either through the full constructor or field by
 * field through the setters. No method checks or derives any value.
 */
package com.obtelor.android.project.readKids.db.model;

/**
 * 群组表
 * 
 */
public class GroupModel
{

	/**
	 * Primitive long, so a model made with the no-arg constructor has id 0 rather than null.
	 */
	private long id;
	// 群ID
	private String groupJID;
	// 群名称
	private String groupName;
	// 群主用户ID
	private String groupOwnerJID;
	// 群主用户nickname
	private String groupOwnerNickName;
	// 群主权限
	private Integer groupPermission;

	public GroupModel() {
	}

	public GroupModel(long id) {
		this.id = id;
	}

	/**
	 * Copies every argument as given, and groupPermission may be passed as null.
	 */
	public GroupModel(long id, String groupJID, String groupName,
			String groupOwnerJID, String groupOwnerNickName, Integer groupPermission) {
		this.id = id;
		this.groupJID = groupJID;
		this.groupName = groupName;
		this.groupOwnerJID = groupOwnerJID;
		this.groupOwnerNickName = groupOwnerNickName;
		this.groupPermission = groupPermission;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGroupJID() {
		return groupJID;
	}

	public void setGroupJID(String groupJID) {
		this.groupJID = groupJID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupOwnerJID() {
		return groupOwnerJID;
	}

	public void setGroupOwnerJID(String groupOwnerJID) {
		this.groupOwnerJID = groupOwnerJID;
	}

	public String getGroupOwnerNickName() {
		return groupOwnerNickName;
	}

	public void setGroupOwnerNickName(String groupOwnerNickName) {
		this.groupOwnerNickName = groupOwnerNickName;
	}

	/**
	 * May return null when no permission was set, and unboxing that straight into an int throws
	 * NullPointerException.
	 */
	public Integer getGroupPermission() {
		return groupPermission;
	}

	public void setGroupPermission(Integer groupPermission) {
		this.groupPermission = groupPermission;
	}
}
