/*
 * Downloads a URL into a file on the task's background thread. The bytes go first into a sibling
 * ".tmp" file, which is renamed onto the target only after the HTTP helper reports success without
 * an exception. The URL and path must be set through the chained setters before execution, or run
 * throws. Progress from the callback is forwarded with publishProgress, and cancelling the task
 * sets the flag on the same HttpControl that is handed to the download call.
 */
package com.braratia.timevalley.service.task;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;

import java.io.File;

/**基础下载任务
 * 
 */
public abstract class DownLoadFileTask extends SafeAsyncTask<Object, Integer, Object> {

	/**
	 * Shared by run and onCancelled: the download is given this instance, so setting its cancel
	 * flag reaches the running transfer.
	 */
	private HttpControl httpControl = new HttpControl(false);
	private String downloadUrl;
	private String saveFilePath;

	public DownLoadFileTask() {
	}


	@Override
	public Object run(Object... params) {
		if (TextUtils.isEmpty(downloadUrl)) {
			throw new IllegalStateException("error downloadurl:" + downloadUrl);
		}
		if (TextUtils.isEmpty(saveFilePath)) {
			throw new IllegalStateException("error saveFilePath:" + saveFilePath);
		}
		final File saveFile = new File(saveFilePath);
		// The temp file sits in the target's own directory, for example /data/a/clip.mp4 becomes
		// /data/a/clip.mp4.tmp, so the final step is a rename within one directory.
		final File tempFile = new File(saveFile.getParentFile().getAbsolutePath(),
                saveFile.getName() + ".tmp");
		// Removes a temp file left by an earlier run before the new download writes to it.
		if (tempFile.exists() && tempFile.isFile()) {
			tempFile.delete();
		}
		HttpUtils.getInstance().syncExeDownloadFile(downloadUrl, tempFile, httpControl,
                new HttpProgressCallBack() {

					@Override
					public void onLoading(int progress) {
						publishProgress(progress);
					}

					@Override
					public void onComplete(Exception exception, String strResponse) {
						// On failure the rename below is never reached, so any existing target
						// file is kept as it was.
						if (exception != null) {// 下载失败
							throw new IllegalStateException(exception);
						}
						LZL.i("DownLoadFileTask====strResponse:" + strResponse);
						// The old target is deleted first because File.renameTo is not guaranteed
						// to replace an existing file.
						if (saveFile.exists() && saveFile.isFile()) {
							saveFile.delete();
						}
						tempFile.renameTo(saveFile);
					}
				});
		// The result is always null; outcomes are seen through progress updates, cancellation or
		// the thrown exception.
		return null;
	}
	

	@Override
	public void onCancelled() {
		super.onCancelled();
		httpControl.setCancel(true);
	}

	/**
	 * Returns this so both setters can be chained before the task is executed.
	 */
	public DownLoadFileTask withDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
		return this;
	}

	public DownLoadFileTask withSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
		return this;
	}
}
