/*
 * URLSpan subclass that adds no behaviour, so these links can be found by their type.
 */
package com.obtelor.android.project.readKids.utils;

import android.text.style.URLSpan;

/**
 * 消息文本中的网址链接。点击时交给能打开该网址的应用(浏览器)。单独成类，好让聊天列表只响应这类链接。
 */
public class MyURLSpan extends URLSpan {

	public MyURLSpan(String url) {
		super(url);
	}
}
