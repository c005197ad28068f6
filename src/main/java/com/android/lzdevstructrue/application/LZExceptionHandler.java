/*
 * Installs one shared handler as the process default for uncaught exceptions and chains it in
 * front of whatever handler was the default before. Call getInstance().init(context) once at
 * startup: init stores the context and the previous handler, and uncaughtException uses both to
 * log the crash and then hand it on.
 */
package com.android.lzdevstructrue.application;

import android.content.Context;

import com.android.lzdevstructrue.utillog.LZL;

/**
 * Process-wide handler for uncaught exceptions: logs the crash with the thread it happened on,
 * then hands it to the handler that was installed before (on Android the one that ends the
 * process).
 */
public class LZExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares this one handler and
	 * the one chained successor.
	 */
	private static LZExceptionHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private LZExceptionHandler() {
	}

	public static synchronized LZExceptionHandler getInstance() {
		if (instance == null) {
			instance = new LZExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept when there is one, so the handler, which lives as long
		// as the process, does not keep an activity alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installing twice must not make this handler its own successor.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LZL.e(ex, "uncaught exception in %s (%s)", thread.getName(), mContext.getPackageName());
		// A null successor means no handler was installed before init; the crash is then only
		// logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
