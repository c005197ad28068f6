/*
 * Stateless static helpers for the app's screens and services: time conversion and display, URL
 * and path building, version and foreground checks, view cleanup and server reply checks.
 * getShowTime passes a server string through serverTimeToLocal and then picks a pattern with
 * DateUtils.isToday and isThisYear. checkJson posts its toasts to the main looper, so it can be
 * called from worker threads.
 */
package com.obtelor.android.project.readKids.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.data.bean.BaseJsonData;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 工具类．
 */
public class ZHGUtils {

	/** 服务器时间格式，例如 2015-03-31T15:56:38.505+0800 */
	private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/** Key under which writeVersionToSp keeps the running version name. */
	private static final String SP_VERSION = "version";

	/**
	 * 根据文件名来拼装出下载链接地址。文件名前8位(日期)为目录，最后一个"_"与第一个"."之间为帐号，
	 * 例如 "20150331155638505_T_user2.jpg" 得到 下载地址 + "20150331/user2/20150331155638505_T_user2.jpg"。
	 */
	public static String getDownloadURLFromFile(Context mContext, String fileName) {
		// The base URL comes from the stored preferences and is joined directly to dir, so it has
		// to end with "/" itself.
		String downloadurl = SharePreferenceParamsManager.getInstance().getFileDownloadUrl();
		// Names shorter than 8 characters throw StringIndexOutOfBoundsException here.
		String dir = fileName.substring(0, 8);
		int lineLast = fileName.lastIndexOf("_");
		int pointFirst = fileName.indexOf(".");
		// In the example lineLast is 19 and pointFirst is 25, giving "user2". With no "."
		// pointFirst is -1 and substring throws; with no "_" the account starts at index 0.
		String tojid = fileName.substring(lineLast + 1, pointFirst);
		return downloadurl + dir + "/" + tojid + "/" + fileName;
	}

	/**
	 * 将本地时间转为服务器时间格式
	 */
	public static String localTimeToServerFormatTime(long localtime) {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe; Z
		// writes the default zone's offset, such as +0800.
		SimpleDateFormat dateTFt = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault());
		return dateTFt.format(new Date(localtime));
	}

	/**
	 * 服务器时间转为本地时间戳；也接受 "yyyy-MM-dd HH:mm:ss"。都不能解析时返回 -1。
	 */
	private static long serverTimeToLocal(String serverTime) {
		try {
			// A string like "2015-03-31 15:56:38" fails here at the literal T and is then read by
			// the second pattern, which has no zone and so uses the default time zone.
			return new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault()).parse(serverTime).getTime();
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(serverTime).getTime();
			} catch (ParseException e1) {
				// getShowTime treats any negative result as unparseable.
				return -1;
			}
		}
	}

	/**
	 * 列表中显示的时间：今天为 HH:mm，今年为 MM-dd HH:mm，更早为 yyyy-MM-dd HH:mm。
	 * 空的或不能解析的时间显示为 ""。
	 */
	public static String getShowTime(String serverTime) {
		if (TextUtils.isEmpty(serverTime)) {
			return "";
		}
		long time = serverTimeToLocal(serverTime);
		if (time < 0) {
			return "";
		}
		String pattern;
		// Today is tested before this year, so a time from today gets HH:mm and never MM-dd HH:mm.
		if (DateUtils.isToday(time)) {
			pattern = "HH:mm";
		} else if (isThisYear(time)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 简短时间：今天为 HH:mm，今年为 MM-dd，更早为 yyyy-MM-dd。
	 */
	public static String getShortShowTime(long time) {
		String pattern;
		if (DateUtils.isToday(time)) {
			pattern = "HH:mm";
		} else if (isThisYear(time)) {
			pattern = "MM-dd";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 判断时间是否在今年
	 */
	public static boolean isThisYear(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Compares calendar years in the default zone only, so 31 December of last year gives
		// false even one day later.
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 格式化时长，将秒数转换成 分钟:秒钟，例如 125 为 "02:05"。
	 */
	public static String secondsToMinute(int seconds) {
		String minute = "00:00";
		// Zero and negative values keep "00:00". Minutes are not capped at 59: 3725 gives "62:05"
		// and 6000 gives "100:00", because "00" only sets the minimum number of digits.
		if (seconds > 0) {
			DecimalFormat format = new DecimalFormat("00");
			minute = format.format(seconds / 60) + ":" + format.format(seconds % 60);
		}
		return minute;
	}

	/**
	 * null、空串和只有空白的串都算空。
	 */
	public static boolean isStringEmpty(String str) {
		// trim strips every char up to and including space, so a string of only tabs or newlines
		// also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 当前语言是否为中文
	 */
	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	/** Android 4.3 (API 18) 及以上 */
	public static boolean hasJellyBean2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/** Android 4.4 (API 19) 及以上 */
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 执行异步任务。serial 为 true 时排在串行队列里，否则交给线程池与其他任务并行。
	 */
	public static <Params, Progress, Result> void execute(boolean serial,
			AsyncTask<Params, Progress, Result> task, Params... params) {
		// Both executors are static and shared by the whole process; SERIAL_EXECUTOR runs one task
		// at a time, in submission order, across all callers that choose it. A task can be
		// executed only once; a second call throws IllegalStateException.
		if (serial) {
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}

	/**
	 * 由相册等返回的 Uri 得到文件路径。file:// 直接取路径，content:// 查媒体库的 DATA 列，查不到为 null。
	 */
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		// Tested first because a file Uri has no provider to query.
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(contentUri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider has no DATA column; the catch
				// below logs that and the method returns null.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			LZL.e(e);
		} finally {
			// Closed in finally, so the cursor is released whether the query, the move or the read
			// fails.
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 应用的版本名，取不到时为 ""。
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LZL.e(e);
			return "";
		}
	}

	/**
	 * 把当前版本名记入默认的 SharedPreferences。
	 */
	public static void writeVersionToSp(Context context) {
		// commit writes synchronously and blocks the calling thread until the preferences are
		// saved.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(SP_VERSION, getVersionName(context)).commit();
	}

	/**
	 * 应用是否在前台：本进程是前台进程。
	 */
	public static boolean isRunningForeground() {
		Context context = BeemApplication.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses can return null; the app is then reported as not in the
		// foreground.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the first process whose name equals the package name decides; lower
			// importances, such as visible or service, count as not in the foreground.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 释放不再显示的视图：逐层取下图片和背景，断开它们与视图的回调，让位图可以被回收。
	 * 位图本身不回收，它们可能还在图片缓存中。
	 */
	public static void recycleView(View view) {
		if (view == null) {
			return;
		}
		// The order is the background first, then an ImageView's own drawable, then the children
		// depth-first, so every drawable in the tree loses its callback to its view.
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				imageView.setImageDrawable(null);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children stay attached to their parents; only their drawables are removed.
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleView(group.getChildAt(i));
			}
		}
	}

	/**
	 * Json 校验：状态为 "true" 或 "success" 时成功，此时有服务器消息就提示它。失败时 resId > 0
	 * 才提示，有服务器消息提示消息，否则提示 resId。提示都在主线程显示，可以在后台线程调用。
	 */
	public static boolean checkJson(final BaseJsonData<?> data, final int resId) {
		final Context context = BeemApplication.getContext();
		// A Handler on the main looper shows the toasts on the main thread whatever the calling
		// thread; the return value is computed at once and does not wait for the toast.
		Handler handler = new Handler(Looper.getMainLooper());
		// Null data counts as failure, and the status comparison is case-sensitive, so "TRUE"
		// fails.
		if (data != null && ("true".equals(data.getStatus()) || "success".equals(data.getStatus()))) {
			if (!TextUtils.isEmpty(data.getMessage())) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}
			return true;
		}
		if (resId > 0) {
			// Example: a failed reply with message "busy" and resId > 0 shows "busy"; an empty
			// message or null data shows the resId string instead. With resId 0 nothing is shown.
			final String message = data != null && !TextUtils.isEmpty(data.getMessage())
					? data.getMessage() : context.getString(resId);
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
		return false;
	}
}
