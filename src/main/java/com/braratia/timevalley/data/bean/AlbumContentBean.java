/*
 * Serializable holder for one album entry: string metadata such as title, nickname, ids, send time
 * and status, plus a list of TimeImageBean items as its content. It has only accessors and no
 * logic, so every field stays null until it is set.
 */
package com.braratia.timevalley.data.bean;

import java.io.Serializable;
import java.util.List;

public class AlbumContentBean implements Serializable {
	/**
	 * Fixed at 1, so adding or removing fields does not change this id and copies serialized by an
	 * earlier shape of the class can still be read.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private String nickname;
	private String photoalbumid;
	private String bytalkjid;
	private String albumid;
	private String sendtime;
	private String status;
	/**
	 * The getter returns this list itself, not a copy, so changes made through it alter the bean.
	 */
	private List<TimeImageBean> content;

	public List<TimeImageBean> getContent() {
		return content;
	}

	public void setContent(List<TimeImageBean> content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotoalbumid() {
		return photoalbumid;
	}

	public void setPhotoalbumid(String photoalbumid) {
		this.photoalbumid = photoalbumid;
	}

	public String getBytalkjid() {
		return bytalkjid;
	}

	public void setBytalkjid(String bytalkjid) {
		this.bytalkjid = bytalkjid;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}
}
