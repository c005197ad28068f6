/*
 * Holds one frequently used contact, either a friend or a group, with its display name, its own
 * JID and the owning account's JID.
 */
package com.obtelor.android.project.readKids.db.model;

/**
 * 常用联系人：一个常用好友或常用群组
 */
public class FrequentContact {

	private String fromJID;
	// 对方帐号，好友或群组的JID
	private String toJID;
	private String name;
	// 拥有者
	private String ownerJID;
	// true 表示群组，false 表示好友
	private boolean group;

	public String getToJID() {
		return toJID;
	}

	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	public void setFromJID(String fromJID) {
		this.fromJID = fromJID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerJID(String ownerJID) {
		this.ownerJID = ownerJID;
	}

	public boolean isGroup() {
		return group;
	}

	/**
	 * The field starts false, so an entry counts as a friend until setGroup(true) is called.
	 */
	public void setGroup(boolean group) {
		this.group = group;
	}
}
