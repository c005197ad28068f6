/*
 * Thin wrappers over android.util.Log that take the tag from the call stack. Each public method
 * calls tag() directly, so the frame two below tag() is the code that called LZL. The message is
 * treated as a format only when arguments are passed.
 */
package com.android.lzdevstructrue.utillog;

import android.util.Log;

/**
 * Log helper: the message is a printf format when arguments are given, and the tag is the simple
 * name of the calling class.
 */
public class LZL {

	private static String tag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// [0] is tag(), [1] the LZL method, [2] its caller.
		String className = trace.length > 2 ? trace[2].getClassName() : LZL.class.getName();
		String simpleName = className.substring(className.lastIndexOf('.') + 1);
		// Drops everything from '$' on, so inner and anonymous classes log under their outer
		// class; for example, Foo$1 becomes Foo. A name that starts with '$' is kept whole.
		int inner = simpleName.indexOf('$');
		return inner > 0 ? simpleName.substring(0, inner) : simpleName;
	}

	private static String format(String msg, Object... args) {
		if (msg == null) {
			return "null";
		}
		// With no arguments the message is logged as it is, so a '%' in it needs no escaping.
		return args == null || args.length == 0 ? msg : String.format(msg, args);
	}

	public static void v(String msg, Object... args) {
		Log.v(tag(), format(msg, args));
	}

	public static void d(String msg, Object... args) {
		Log.d(tag(), format(msg, args));
	}

	public static void i(String msg, Object... args) {
		Log.i(tag(), format(msg, args));
	}

	public static void w(String msg, Object... args) {
		Log.w(tag(), format(msg, args));
	}

	public static void e(String msg, Object... args) {
		Log.e(tag(), format(msg, args));
	}

	public static void e(Throwable tr) {
		Log.e(tag(), String.valueOf(tr), tr);
	}

	public static void e(Throwable tr, String msg, Object... args) {
		Log.e(tag(), format(msg, args), tr);
	}
}
