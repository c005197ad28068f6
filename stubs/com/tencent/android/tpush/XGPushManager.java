// Stand-in for Tencent XG push, which can't be had here. Registering always succeeds: the device
// gets a token (kept until unregisterPush) and the callback is told at once. No pushes arrive.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

	private static final String TAG = "XGPushStandIn";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token;
		synchronized (XGPushManager.class) {
			SharedPreferences prefs = XGPushConfig.prefs(context);
			token = prefs.getString(XGPushConfig.KEY_TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
			}
		}
		if (XGPushConfig.isDebug()) {
			Log.d(TAG, "registered, token " + token);
		}
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
	}

	public static void unregisterPush(Context context) {
		synchronized (XGPushManager.class) {
			XGPushConfig.prefs(context).edit().remove(XGPushConfig.KEY_TOKEN).commit();
		}
	}
}
