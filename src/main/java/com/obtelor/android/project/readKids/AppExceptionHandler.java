/*
 * Process-wide handler for uncaught exceptions, used as one shared instance. init must run with a
 * Context before any crash it is meant to record. On a crash the report is written first, and only
 * afterwards does the remembered handler receive the same thread and exception and decide how the
 * process ends.
 */
package com.obtelor.android.project.readKids;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.android.lzdevstructrue.flieManager.AppFileManager;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * APP异常崩溃管理类. Installed after LZExceptionHandler: it saves a crash report (app version,
 * device, account, stack trace) to crash/crash-&lt;time&gt;.log in the app folder, then hands the
 * crash on to the handler installed before it.
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static AppExceptionHandler instance;

	/**
	 * Held by a static singleton for the life of the process.
	 */
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppExceptionHandler() {
	}

	public static synchronized AppExceptionHandler getInstance() {
		if (instance == null) {
			instance = new AppExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installing twice must not make this handler its own successor.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A report that cannot be written must not stop the crash from being handed on.
		try {
			saveCrashReport(thread, ex);
		} catch (Throwable e) {
			// Any failure, including a missing Context or a failed package lookup, is only logged.
			LZL.e(e, "crash report not saved");
		}
		// Null when no handler was installed before; in that case nothing further runs here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashReport(Thread thread, Throwable ex) throws Exception {
		// Locale.US keeps the stamp in ASCII digits because it goes into the file name; the stamp
		// has one-second resolution.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		StringWriter report = new StringWriter();
		PrintWriter writer = new PrintWriter(report);
		// The report is built fully in memory first, so a failing lookup here leaves no partial
		// file.
		PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		writer.println("time=" + time);
		writer.println("versionName=" + info.versionName);
		writer.println("versionCode=" + info.versionCode);
		writer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL);
		writer.println("android=" + Build.VERSION.RELEASE);
		writer.println("account=" + AccountManager.getInstance().getSelfJID());
		writer.println("thread=" + thread.getName());
		ex.printStackTrace(writer);
		writer.flush();

		File file = AppFileManager.getInstance().createFile("crash", "crash-" + time + ".log");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Written as UTF-8. The stream is closed even when the write fails, and the exception
			// still reaches uncaughtException.
			out.write(report.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		LZL.i("crash report saved to %s", file.getAbsolutePath());
	}
}
