/*
 * Holds one list entry with its icon, title, link, description and update time. The delete flag
 * and list order are kept as text and parsed to int on every read, so a bad value fails at the
 * getter and not when the entry is filled.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.Date;

/**
 * 订阅号/小应用：服务器 DataList 中的一条
 */
public class BoardData {

	private String icon;
	private String title;
	private String url;
	private String description;
	// 删除标记和排序标记以文本传来
	private String deleteflag;
	private String listorder;
	private Date updatetime;

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Throws NumberFormatException when the flag is missing or not a number.
	 */
	public int getDeleteflag() {
		return Integer.parseInt(deleteflag);
	}

	/**
	 * Throws NumberFormatException when the order is missing or not a number.
	 */
	public int getListorder() {
		return Integer.parseInt(listorder);
	}

	public Date getUpdatetime() {
		return updatetime;
	}
}
