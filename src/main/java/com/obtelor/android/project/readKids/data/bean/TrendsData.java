/*
 * Holds one activity entry read from the server. Only getters exist, so the fields are filled
 * directly by the parser.
 */
package com.obtelor.android.project.readKids.data.bean;

import java.util.Date;

/**
 * 动态：服务器 trendslist 中的一条
 */
public class TrendsData {

	private String trendsno;// 唯一标示
	private String icon;// 图标url
	private String title;// 标题
	private String content;// 内容
	private Date datetime;// 时间
	private String url;// url
	/**
	 * This field is boxed, so it is null when the entry has no type, and unboxing it to int would
	 * then throw NullPointerException.
	 */
	private Integer typeid;
	private String typename;

	public String getTrendsno() {
		return trendsno;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}

	public String getUrl() {
		return url;
	}

	public Integer getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}
}
