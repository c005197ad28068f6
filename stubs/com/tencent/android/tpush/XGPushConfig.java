// Stand-in for Tencent XG push, which can't be had here (see XGPushManager): the push settings,
// kept for this process, and the device token registration handed out.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {

	static final String PREFS = "xg_push_standin";
	static final String KEY_TOKEN = "token";

	private static final Map<String, Object> settings = new HashMap<String, Object>();

	static synchronized boolean isDebug() {
		return Boolean.TRUE.equals(settings.get("debug"));
	}

	public static synchronized void enableDebug(Context context, boolean debug) {
		settings.put("debug", debug);
	}

	public static synchronized void enableOtherPush(Context context, boolean enable) {
		settings.put("otherPush", enable);
	}

	public static synchronized void setHuaweiDebug(boolean debug) {
		settings.put("huaweiDebug", debug);
	}

	public static synchronized void setMiPushAppId(Context context, String appId) {
		settings.put("miPushAppId", appId);
	}

	public static synchronized void setMiPushAppKey(Context context, String appKey) {
		settings.put("miPushAppKey", appKey);
	}

	public static synchronized void setMzPushAppId(Context context, String appId) {
		settings.put("mzPushAppId", appId);
	}

	public static synchronized void setMzPushAppKey(Context context, String appKey) {
		settings.put("mzPushAppKey", appKey);
	}

	/**
	 * The token the last registration handed out, or null when the device is not registered.
	 */
	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, null);
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
