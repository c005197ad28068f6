// Stand-in for the Baidu map SDK, which can't be had: it only records that the application has
// initialised the map SDK, which the stand-in map views require as the real SDK does.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sAppContext;

	/** Must run (as UIApplication does) before any map view is created. */
	public static void initialize(Context context) {
		sAppContext = context.getApplicationContext();
	}

	/** The application context given to initialize, or null before it ran. */
	public static Context getAppContext() {
		return sAppContext;
	}
}
