package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-reporting service: the real SDK sends reports to its servers, which
 * can't be reached from here. It keeps what it is given and reports nothing.
 */
public class CrashReport
{
	private static Context appContext;
	private static String appId;
	private static boolean debug;

	public static void initCrashReport(Context context, String id, boolean isDebug)
	{
		appContext = context.getApplicationContext();
		appId = id;
		debug = isDebug;
	}
}
