/*
 * Lazily created single instance of a LinkMovementMethod subclass that adds nothing, so the same
 * object can be set on every TextView.
 */
package com.obtelor.android.project.readKids.utils;

import android.text.method.LinkMovementMethod;

/**
 * 把触摸交给文本中的可点击链接的 LinkMovementMethod，全进程共用一个实例。
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

	private static ClickableLinkMovementMethod sInstance;

	public static ClickableLinkMovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new ClickableLinkMovementMethod();
		}
		return sInstance;
	}
}
