package com.obtelor.android.project.readKids.db.model;

/** 
 * @描述：消息关联
 */
public class AssociateMessageModel {

	/**
	 * All fields are boxed or String, so each one stays null until it is set. isRead can therefore
	 * be true, false or null.
	 */
	private Long id;
	//消息ID，绑定或关联后通过此ID实现对应的关联
	private String msgID;
	//消息对应的文本网页地址，进行关联处理后封装到此字段进行缓存
	private String mime;
	//被关联的对象是否已经读取
	private Boolean isRead;
	//发送方的昵称
	private String fromNickName;
	//发送方的JID
	private String fromJID;
	//接收方的nickname
	private String toNickName;
	//接收方的jid
	private String toJID;
	//消息的所有者，如果是收消息则为发送方的jid，如果是发消息则为当前登录用户的jid
	private String ownerJID;
	//消息体，如果是文本文件可以忽略此字段
	private String body;
	//发送时间
	private String timeStamp;
	//消息类型
	private String messageType;
	//用户登录名称
	private String loginname;
	/**
	 * Leaves every field null, including id.
	 */
	public AssociateMessageModel() {
	}
	/**
	 * Sets only the key. Every other field stays null.
	 */
	public AssociateMessageModel(Long id) {
		this.id = id;
	}
	/**
	 * Argument order must stay in step with every caller. mime comes before isRead, and body comes
	 * after ownerJID. Each value is stored as given, nulls included.
	 */
	public AssociateMessageModel(Long id, String msgID, String mime,Boolean isRead,
			String fromNickName, String fromJID, String toNickName,
			String toJID, String ownerJID,String body, String timeStamp, String messageType, String loginname) {
		super();
		this.id = id;
		this.msgID = msgID;
		this.mime = mime;
		this.isRead = isRead;
		this.fromNickName = fromNickName;
		this.fromJID = fromJID;
		this.toNickName = toNickName;
		this.toJID = toJID;
		this.ownerJID = ownerJID;
		this.body = body;
		this.timeStamp = timeStamp;
		this.messageType = messageType;
		this.loginname = loginname;
	}
	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * @return the msgID
	 */
	public String getMsgID() {
		return msgID;
	}
	/**
	 * @param msgID the msgID to set
	 */
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	/**
	 * @return the mime
	 */
	public String getMime() {
		return mime;
	}
	/**
	 * @param mime the mime to set
	 */
	public void setMime(String mime) {
		this.mime = mime;
	}
	/**
	 * @return the isRead
	 */
	public Boolean getIsRead() {
		return isRead;
	}
	/**
	 * @param isRead the isRead to set
	 */
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	/**
	 * @return the fromNickName
	 */
	public String getFromNickName() {
		return fromNickName;
	}
	/**
	 * @param fromNickName the fromNickName to set
	 */
	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
	/**
	 * @return the fromJID
	 */
	public String getFromJID() {
		return fromJID;
	}
	/**
	 * @param fromJID the fromJID to set
	 */
	public void setFromJID(String fromJID) {
		this.fromJID = fromJID;
	}
	/**
	 * @return the toNickName
	 */
	public String getToNickName() {
		return toNickName;
	}
	/**
	 * @param toNickName the toNickName to set
	 */
	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}
	/**
	 * @return the toJID
	 */
	public String getToJID() {
		return toJID;
	}
	/**
	 * @param toJID the toJID to set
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
	 * @param ownerJID the ownerJID to set
	 */
	public void setOwnerJID(String ownerJID) {
		this.ownerJID = ownerJID;
	}
	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}
	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}
	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	/**
	 * @return the messageType
	 */
	public String getMessageType() {
		return messageType;
	}
	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	/**
	 * @return the loginname
	 */
	public String getLoginname() {
		return loginname;
	}
	/**
	 * @param loginname the loginname to set
	 */
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
}
