/*
 * Carries one linked account between JSON and the app as five text fields with plain getters and
 * setters. Nothing is checked or trimmed, and each field starts as null and stays null until a
 * setter or the parser assigns it.
 */
package com.obtelor.android.project.readKids.data.bean;

/**
 * 关联帐号：登录名、密码、昵称、所在组和JID（不含服务器部分）
 */
public class AssociateAccountJsonBean {

	private String jid;
	private String loginname;
	private String loginpwd;
	private String nickname;
	private String groupid;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getLoginpwd() {
		return loginpwd;
	}

	public void setLoginpwd(String loginpwd) {
		this.loginpwd = loginpwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
