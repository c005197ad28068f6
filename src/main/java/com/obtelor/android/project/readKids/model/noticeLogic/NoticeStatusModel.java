/*
 * Plain holder for one recipient's status on a notice: who received it, whether and when it was
 * read, and whether, when and how it was answered. Every value, the flags and times included, is
 * kept as a string and filled one setter at a time.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

/**
 * 通知的接收人状态：某个接收人是否已读、是否回复以及回复内容。每个字段在设置前为 null。
 */
public class NoticeStatusModel {

	// 通知ID
	private String id;
	// 接收人帐号
	private String toJID;
	// 接收人名称
	private String toName;
	// 是否已读，"true" 表示已读
	private String isRead;
	// 阅读时间
	private String readTime;
	// 是否回复，"true" 表示已回复
	private String isReply;
	// 回复时间
	private String replyTime;
	// 回复内容
	private String replyContent;
	// 回复方式（是/否/其他）
	private String replyMode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToJID() {
		return toJID;
	}

	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	/**
	 * Null until set, so a test like "true".equals(getIsRead()) also covers the unset case.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	/**
	 * Null until set, so a test like "true".equals(getIsReply()) also covers the unset case.
	 */
	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	/**
	 * Kept as the string it was set with; no date format is checked here.
	 */
	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyMode() {
		return replyMode;
	}

	public void setReplyMode(String replyMode) {
		this.replyMode = replyMode;
	}
}
