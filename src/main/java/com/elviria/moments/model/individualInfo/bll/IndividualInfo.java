/*
 * Plain holder of one user's id, userid, nickname and avatar url, filled either by the full
 * constructor or field by field.
 */
package com.elviria.moments.model.individualInfo.bll;

/**
 * 用户个人信息. Gson fills it from the server's resultData by field name, and IndividualInfoDao
 * keeps it locally.
 */
public class IndividualInfo {
	/**
	 * Field names are lowercase while the accessors are camel case; a by-field mapping sees only
	 * the field names, so renaming a field changes which key is read.
	 */
	private Long id;
	private String userid;
	private String nickname;
	private String avatarurl;

	public IndividualInfo() {
	}

	public IndividualInfo(Long id, String userId, String nickName, String avatarUrl) {
		this.id = id;
		this.userid = userId;
		this.nickname = nickName;
		this.avatarurl = avatarUrl;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userid;
	}

	public void setUserId(String userId) {
		this.userid = userId;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	public String getAvatarUrl() {
		return avatarurl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarurl = avatarUrl;
	}
}
