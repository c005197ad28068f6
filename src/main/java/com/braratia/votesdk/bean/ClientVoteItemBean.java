package com.braratia.votesdk.bean;

/**
 * One option of a vote. Gson writes and reads it under these field names, both in the request
 * that creates a vote and in the vote lists. The count and percent stay "0" until the server or a
 * reply sets them, because ReplyVoteTask parses both as numbers.
 */
public class ClientVoteItemBean {

	/** 选项ID，从1开始 */
	private int itemid;
	/** 选项内容 */
	private String itemname;
	/** 选择该项的人数 */
	private String itemcount = "0";
	/** 选择该项的百分比 */
	private String itempercent = "0";

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemcount() {
		return itemcount;
	}

	public void setItemcount(String itemcount) {
		this.itemcount = itemcount;
	}

	public String getItempercent() {
		return itempercent;
	}

	public void setItempercent(String itempercent) {
		this.itempercent = itempercent;
	}
}
