/*
 * Reinitializes the notification sound's audio setup when the shared preference key
 * notification_sound changes, and ignores every other key. Before reinitializing, it logs the new
 * value, read as a string with an empty default.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.SharedPreferences;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;

public class MSharePreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if ("notification_sound".equals(key)
                || "notification_sound".equals(key)) {
            LZL.i(" 铃声  %s=%s", key, prefs.getString(key, ""));
            // Notification sound
            BeemService.NotificationSoundControl.getInstance(BeemApplication.getContext()).initAudioManager();
		}
	}

}
