// Stand-in for Vitamio's log helper: formats the message and writes it to Android's log.
package io.vov.vitamio.utils;

import java.util.IllegalFormatException;

public class Log {
	private static final String TAG = "Vitamio";

	/** The message is a format string for args, e.g. Log.e("path %s", path). */
	public static void e(String msg, Object... args) {
		android.util.Log.e(TAG, format(msg, args));
	}

	private static String format(String msg, Object... args) {
		if (msg == null || args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		try {
			return String.format(msg, args);
		} catch (IllegalFormatException e) {
			return msg;
		}
	}
}
