/*
 * Read-only holder for one synced chat record with no setters, so its values can only be set by
 * something that writes the private fields directly, such as a JSON parser. Every field is text,
 * including the sizes, length, coordinates and send time.
 */
package com.obtelor.android.project.readKids.data.bean;

/**
 * 历史消息：服务器同步回来的一条聊天记录，各字段均以文本传来
 */
public class ChatMessageData {

	private String msgid;
	// 1 单聊，其他为群聊
	private String messagetype;
	private String sender;
	private String nickname;
	private String receiver;
	private String receivernickname;
	private String groupjid;
	private String body;
	// 0 文本，1 图片，2 视频，3 语音，4 表情，5 位置
	private String type;
	private String filename;
	/**
	 * Width, height, length and the coordinates are held as strings, so parse them before using
	 * them as numbers, and expect null when the record lacks them.
	 */
	private String width;
	private String height;
	private String length;
	private String latitude;
	private String longitude;
	private String sendTime;

	public String getMsgid() {
		return msgid;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public String getSender() {
		return sender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getReceivernickname() {
		return receivernickname;
	}

	public String getGroupjid() {
		return groupjid;
	}

	public String getBody() {
		return body;
	}

	public String getType() {
		return type;
	}

	public String getFilename() {
		return filename;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getLength() {
		return length;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getSendTime() {
		return sendTime;
	}
}
