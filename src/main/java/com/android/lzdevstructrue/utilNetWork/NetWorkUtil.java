/*
 * Reports whether the device has a connected active network. It reads this through LZApplication's
 * app context, so callers need no Context of their own.
 */
package com.android.lzdevstructrue.utilNetWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.lzdevstructrue.application.LZApplication;

public class NetWorkUtil {

	/**
	 * True when the active network of the application context is connected.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) LZApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the absence of any active network both count as not
		// connected.
		NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
