/*
 * Static helpers that read the resource display metrics of the given context, plus the clock time
 * used as a request time stamp. They hold no state.
 */
package com.android.wellchat.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and the request time stamp sent to the web server.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * The current time in milliseconds since the epoch, as a decimal string.
	 */
	public static String getTimeStamp() {
		// For example, 1.5 seconds after the epoch gives "1500". The value follows the device
		// clock, so it moves if the user changes the time.
		return String.valueOf(System.currentTimeMillis());
	}
}
