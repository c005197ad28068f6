package com.braratia.votesdk.dao.model;

/**
 * One attachment of a vote: an image (type "0") or a voice clip (type "1"). It is kept as JSON
 * inside ClientVoteModel.voteFilesJson and comes in the vote lists under the same field names.
 * localUrl and remoteUrl are filled on the device.
 */
public class ClientVoteFileModel {

	/** 文件类型 0图片 1语音 */
	private String type;
	/** 服务器上的文件名 */
	private String filename;
	/** 语音时长，单位秒 */
	private int length;
	/** 图片宽度 */
	private int width;
	/** 图片高度 */
	private int height;
	/** 本地路径 */
	private String localUrl;
	/** 下载地址 */
	private String remoteUrl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
}
