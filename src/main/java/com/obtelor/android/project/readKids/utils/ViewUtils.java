/*
 * Adds to the base ViewUtils a time-based guard against repeated taps, kept in one static
 * timestamp that every caller shares, and a helper that hides the soft keyboard of the focused
 * view.
 */
package com.obtelor.android.project.readKids.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具。加载对话框沿用 lzdevstructrue 的 ViewUtils，这里加上防连点和收起键盘。
 */
public class ViewUtils extends com.android.lzdevstructrue.utilUi.ViewUtils {

	/**
	 * Time of the last accepted click in ms; it starts at 0, so the first call is always accepted.
	 */
	private static long lastClickTime;

	/**
	 * 距上一次被接受的点击不到800毫秒时为 true；否则记下这次点击并返回 false。
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: clicks at t and t+500 give false, then true; the rejected click does not move
		// lastClickTime, so a click at t+900 is accepted. A zero or negative gap also counts as a
		// new click.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 收起当前获得焦点的输入框的软键盘。
	 */
	public static void hiddenKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
