package com.obtelor.android.project.readKids.db.model;

/**
 * 获取关联人
 * 
 */
public class LinkedContacts {

	private Long id;
	// 帐号
	private String fromJID;
	// 对方帐号
	private String toJID;
	// 拥有者
	private String ownerJID;
	// 是否关联
	private Boolean isAssociated = false;
	// 未读数
	private Integer unReadCount;
	/**
	 * message, associateMessageModel and showTime are set by no constructor. Only their setters
	 * fill them, so they start as null.
	 */
	private MessageModel message;
	private AssociateMessageModel associateMessageModel;
	private String showTime;

	public LinkedContacts() {
	}

	public LinkedContacts(Long id) {
		this.id = id;
	}

	/**
	 * Covers only the stored columns. The attached message, associated message and showTime must
	 * be set separately.
	 */
	public LinkedContacts(Long id, String fromJID, String toJID,
			String ownerJID, Boolean isAssociated, Integer unReadCount) {
		super();
		this.id = id;
		this.fromJID = fromJID;
		this.toJID = toJID;
		this.ownerJID = ownerJID;
		this.isAssociated = isAssociated;
		this.unReadCount = unReadCount;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the fromJID
	 */
	public String getFromJID() {
		return fromJID;
	}

	/**
	 * @param fromJID
	 *            the fromJID to set
	 */
	public void setFromJID(String fromJID) {
		this.fromJID = fromJID;
	}

	/**
	 * @return the toJID
	 */
	public String getToJID() {
		return toJID;
	}

	/**
	 * @param toJID
	 *            the toJID to set
	 */
	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	/**
	 * @return the ownerJID
	 */
	public String getOwnerJID() {
		return ownerJID;
	}

	/**
	 * @param ownerJID
	 *            the ownerJID to set
	 */
	public void setOwnerJID(String ownerJID) {
		this.ownerJID = ownerJID;
	}

	/**
	 * @return the isAssociated
	 */
	public Boolean getIsAssociated() {
		return this.isAssociated;
	}

	/**
	 * @param isAssociated
	 *            the isAssociated to set
	 */
	public void setIsAssociated(Boolean isAssociated) {
		this.isAssociated = isAssociated;
	}

	/**
	 * @return the unReadCount
	 */
	public Integer getUnReadCount() {
		return unReadCount;
	}

	/**
	 * @param unReadCount
	 *            the unReadCount to set
	 */
	public void setUnReadCount(Integer unReadCount) {
		this.unReadCount = unReadCount;
	}

	public MessageModel getMessage() {
		return message;
	}

	public void setMessage(MessageModel message) {
		this.message = message;
	}

	public AssociateMessageModel getAssociateMessageModel() {
		return associateMessageModel;
	}

	public void setAssociateMessageModel(
			AssociateMessageModel associateMessageModel) {
		this.associateMessageModel = associateMessageModel;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	/**
	 * 从消息中获取时间，用以显示到主界面中 若没有消息则返回 ""
	 */
	public String getTimeStamp() {
		// Returns the message's timeStamp as is, so a message whose timeStamp was set to null
		// still yields null here.
		if (message == null) {
			return "";
		} else {
			return message.getTimeStamp();
		}
	}
}
