/*
 * Downloads an APK from the DOWNLOAD_URL extra on the IntentService worker thread and shows
 * progress in notification id 0. Data is written to a .tmp file in the cache directory and renamed
 * to .apk once the stream ends. On success it opens the package installer for the file and turns
 * the notification into a tap-to-install entry; on any exception it shows a failure text instead.
 * count rises in onStart and resets in onDestroy, so only the first start in a service lifetime
 * downloads. createIntent builds the start intent.
 */
package com.obtelor.android.project.readKids.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obtelor.android.project.lib.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk下载service
 */

public class APKDownloadService extends IntentService {

	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";

	public static final String TAG = APKDownloadService.class.getSimpleName();
	/**
	 * Incremented for every start before its intent is handled, and cleared when the service is
	 * destroyed after its queue drains; onHandleIntent skips the work whenever it exceeds 1.
	 */
	private int count = 0;

	public APKDownloadService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		count = 0;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		count++;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 多次启动时不重复下载
		if (count > 1)
			return;
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);

		// The notification uses the application's label as its title and the application's icon.
		String appname = getString(getApplicationInfo().labelRes);
		int res_icon = getApplicationInfo().icon;
		mBuilder.setContentTitle(appname).setSmallIcon(res_icon);
		// Issues the notification
		updateProgress(0);

		String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);

		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.setConnectTimeout(30*1000);
			urlConnection.setReadTimeout(30*1000);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			// Asking for an uncompressed body keeps the content length in line with the bytes
			// actually read, which the percentage below relies on.
			urlConnection.setRequestProperty("Accept-Encoding",
					"identity");
			urlConnection.connect();
			long bytetotal = urlConnection.getContentLength();
			long bytesum = 0;
			int byteread = 0;
			in = urlConnection.getInputStream();
			File dir = StorageUtils.getCacheDirectory(this);
			// The download goes to the .tmp file and is renamed only after the loop, so an .apk
			// file exists only once the full stream has been read.
			File apkFile = new File(dir, getString(R.string.app_name)
					+ System.currentTimeMillis() + ".apk");
			File tempFile = new File(dir, getString(R.string.app_name)
					+ System.currentTimeMillis() + ".tmp");
			if(tempFile.exists())
				tempFile.delete();
			out = new FileOutputStream(tempFile);

			byte[] buffer = new byte[6 * 1024];
			int old_progress = 0;
			while ((byteread = in.read(buffer)) != -1) {
				bytesum += byteread;
				out.write(buffer, 0, byteread);

				// Percent of bytes received, e.g. 1,500,000 of 3,000,000 gives 50. The
				// notification is updated only when this whole number changes, so there are at
				// most about a hundred updates.
				int progress = (int) (bytesum * 100L / bytetotal);
				// 如果进度与之前进度相等，则不更新
				if (progress != old_progress) {
					updateProgress(progress);
				}
				old_progress = progress;
			}
			//将临时文件重命名为apk文件
			if(apkFile.exists())
				apkFile.delete();
			tempFile.renameTo(apkFile);
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Makes the downloaded file world-readable so the installer activity can open it; the
			// chmod process is started but not waited for.
			String[] command = { "chmod", "644", apkFile.toString() };
			new ProcessBuilder(command).start();
			i.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(i);

            // The same install intent becomes the notification's tap action, so tapping the
            // finished entry reopens the installer, and FLAG_AUTO_CANCEL removes the entry on tap.
            PendingIntent contentIntent = PendingIntent
                    .getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentText(getString(R.string.download_finish))
                    .setProgress(0, 0, false);
            mBuilder.setContentIntent(contentIntent);
            Notification notif = mBuilder.build();
            notif.flags = Notification.FLAG_AUTO_CANCEL;
            mNotifyManager.notify(0, notif);

		} catch (Exception e) {
			e.printStackTrace();
			// The failure text replaces the progress bar, and the tap action is an empty intent.
			mBuilder.setContentText(getString(R.string.update_failure))
					.setProgress(0, 0, false);
			PendingIntent pendingintent = PendingIntent
					.getActivity(this, 0, new Intent(),
							PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(pendingintent);
			Notification builder = mBuilder.build();
			mNotifyManager.notify(0, builder);
		} finally {
			// Both streams are closed whether the download succeeded or failed; close errors are
			// only printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reuses the shared builder and notification id 0, so each call updates the same notification
	 * in place with the percentage formatted into the string resource.
	 */
	private void updateProgress(int progress) {
		mBuilder.setContentText(
				getString(R.string.downloading_apk_withprogress, progress))
				.setProgress(100, progress, false);
		PendingIntent pendingintent = PendingIntent
				.getActivity(this, 0, new Intent(),
						PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(pendingintent);
		mNotifyManager.notify(0, mBuilder.build());
	}

	/**
	 * The URL travels as the DOWNLOAD_URL extra, which onHandleIntent reads back.
	 */
	public static Intent createIntent(Context context, String downloadUrl) {
		Intent intent = new Intent();
		intent.setClass(context, APKDownloadService.class);
		intent.putExtra(DOWNLOAD_URL, downloadUrl);
		return intent;
	}

}
