/*
 * Plays a chat video with the Vitamio VideoView, downloading it first when the given path is not
 * an existing local video file. onCreate runs a background check of Vitamio behind a loading
 * dialog, and its onPostExecute decides between playing at once and starting a DownTask. DownTask
 * writes into a ".tmp" file beside the target and renames it only on success, then calls videoPlay
 * on the UI thread. The isPlaying flag and the two task fields are shared by the lifecycle
 * methods: onStop cancels the download and pauses playback, and onDestroy stops playback and
 * cancels the check task.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.UserTask;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

/**
 * 点击视频，利用vitamio视频播放器播放视频的界面
 */
public class ChatVitamioVideoView extends ActionBarBaseActivity {

	/** 视频资源路径 */
	private static final String RESOUCE_URL = "RESOUCE_URL";
	/** 当是URL的时候，记录下载到本地的保存路径 */
	private static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";

	/**
	 * Null when onCreate finishes early for an empty URL, so every later use checks for null
	 * first.
	 */
	private VideoView mVideoView;
	/**
	 * A local file path or a web address, read from the RESOUCE_URL extra; it is the source for
	 * both the play check and the download.
	 */
	private String loadUrl = "";
	private TextView tv_progress;
	private FrameLayout fl_progress_bar;

	private Dialog dialog;// 耗时等待控件
	/**
	 * Checked in onDestroy so that a late onPostExecute does nothing after the activity is gone.
	 */
	private AsyncTask<Void, Void, Boolean> checkTask;
	private DownTask downTask;

	/** 是否在播放 */
	private boolean isPlaying;
	/**
	 * The file the video is downloaded to. It comes from the DOWNLOAD_PATH extra or is built in
	 * onPostExecute.
	 */
	private String downloadFilePath = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videoview);
		getSupportActionBar().setTitle(R.string.notice_vedioplay_title);

		// The only required input. The activity closes with a toast rather than showing an empty
		// player when it is missing.
		loadUrl = getIntent().getExtras().getString(RESOUCE_URL);
		if (TextUtils.isEmpty(loadUrl)) {
			showToast(R.string.notice_redownload_vediofail);
			finish();
		} else {
			mVideoView = (VideoView) findViewById(R.id.surface_view);
			tv_progress = (TextView) findViewById(R.id.tv_uploadFile_progress);
			fl_progress_bar = (FrameLayout) findViewById(R.id.fl_progress_bar);
			fl_progress_bar.setVisibility(View.GONE);
			dialog = ViewUtils
					.createLoadingDialog(this, getString(R.string.init_vitamiovideo));

			if (checkTask != null && !checkTask.isCancelled()) {
				checkTask.cancel(false);
			}
			checkTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					// 检查播放器是否初始化完毕
					long start = System.currentTimeMillis();
					// The task returns true whatever this call reports, so onPostExecute always
					// goes on to play or download; only the elapsed time is logged.
					Vitamio.isInitialized(ChatVitamioVideoView.this);
					long end = System.currentTimeMillis();
					LZL.e("VitamioVideo spend time = %d", end- start);
					return true;
				}

				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// Skipped after onDestroy cancels the task, so no views are touched or
					// downloads started for a finished activity.
					if (!isCancelled()) {
						dialog.dismiss();
						if(result){
							fl_progress_bar.setVisibility(View.VISIBLE);
							// The source plays directly only if it is an existing local file that
							// FileUtils accepts as video; any other value, including a web
							// address, goes to the download branch.
							if (FileUtils.isFileExists(loadUrl)
									&& FileUtils.isVideo(loadUrl)) {
								videoPlay(loadUrl);
							} else {
								downloadFilePath = getIntent().getExtras().getString(DOWNLOAD_PATH);
								// With no download path supplied, loadUrl (for a web address, its
								// file name) is used as a file name relative to the chat file root
								// directory.
								if (TextUtils.isEmpty(downloadFilePath)) {
									File saveFile = new File(AppFileDirManager
											.getInstance().getChatFileRootDir()
											.getAbsolutePath(), URLUtil.isNetworkUrl(loadUrl) ? URLUtil.guessFileName(loadUrl, null, null) : loadUrl);
									downloadFilePath = saveFile.getAbsolutePath();
								}
								// The download is written to downloadFilePath plus ".tmp". For
								// example, ".../clip.mp4" is first written as ".../clip.mp4.tmp".
								downTask = new DownTask(downloadFilePath);
								downTask.execute();
							}
						}
					}
				};
			};
			ZHGUtils.execute(false, checkTask);
		}
	}

	/**
	 * Builds the launch intent with both extras. A null or empty downloadFilePath makes the
	 * activity pick a path under the chat file root itself.
	 */
	public static Intent createIntent(Context context, String loadUrl, String downloadFilePath) {
		Intent intent = new Intent(context, ChatVitamioVideoView.class);
		intent.putExtra(RESOUCE_URL, loadUrl);
		intent.putExtra(DOWNLOAD_PATH, downloadFilePath);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (downTask != null && !downTask.isCancelled()) {
			downTask.cancelTask(false);
		}
		// isPlaying is reset here so that a later videoPlay call is not blocked by the flag.
		if (mVideoView != null) {
			mVideoView.pause();
			isPlaying = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (checkTask != null && !checkTask.isCancelled()) {
			checkTask.cancel(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void videoPlay(String path) {
		// This guard blocks a second setVideoPath while a video is already set or playing, for
		// example when a download ends after playback has started.
		if (mVideoView != null && !isPlaying && !mVideoView.isPlaying()) {
			// Checked again because the download callback calls this method with the renamed
			// target path.
			if (FileUtils.isFileExists(path) && FileUtils.isVideo(path)) {
				mVideoView.setVisibility(View.VISIBLE);
				fl_progress_bar.setVisibility(View.GONE);
				mVideoView.setVideoPath(path);
				// Setting the path and quality is enough to display the video; nothing here calls
				// start.
				mVideoView.setVideoQuality(16);
				isPlaying = true;
			}
		}
	}

	@Override
	public void rightButtonClick(View view) {

	}

	/**
	 * Downloads loadUrl to a fixed target through a temporary file, so a partial download never
	 * sits at the target path.
	 */
	private class DownTask extends UserTask<String, Integer, Boolean>{
		private String filePath;
		private File file;
		private File tempFile;
		/**
		 * Set by cancelTask and read inside the HTTP callbacks, which do not check the task's own
		 * cancelled state.
		 */
		private boolean isCancelled = false;

		protected DownTask(String filePath){
			this.filePath = filePath; 
			this.file =  new File(filePath);
			this.tempFile = new File(filePath + ".tmp");
		}

		@Override
		public void onPreExecute() {
			fl_progress_bar.setVisibility(View.VISIBLE);
			tv_progress.setText("0%");
		}

		@Override
		public Boolean doInBackground(String... params) {
			// Creates the target directory, and removes any leftover temp file from an earlier
			// attempt so the download starts clean.
			file.getParentFile().mkdirs();
			deleteFile(tempFile);
			// A non-network source is treated as a server-side file reference and turned into a
			// download URL by ZHGUtils.
			String downloadUrl = URLUtil.isNetworkUrl(loadUrl) ? loadUrl : ZHGUtils.getDownloadURLFromFile(getBaseContext(), loadUrl);
			HttpControl control = new HttpControl(false);
			HttpUtils.getInstance().exeDownloadFile(downloadUrl, tempFile, control, new HttpProgressCallBack() {
				@Override
				public void onComplete(Exception e, String strResponse) {
					// After a cancel neither the rename nor the UI update happens, so a cancelled
					// download leaves nothing behind.
					if(!isCancelled){
						if (e == null) {
							// The old target is deleted before the rename, because renameTo may
							// fail when the destination already exists.
							if (file.exists()) {
								file.delete();
							}
							tempFile.renameTo(file);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									videoPlay(filePath);
								}
							});
						} else {
							e.printStackTrace();
							deleteFile(tempFile);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On failure the temp file is removed and the activity closes
									// with the same toast used for a missing URL.
									mVideoView.setVisibility(View.VISIBLE);
									fl_progress_bar.setVisibility(View.GONE);
									showToast(R.string.notice_redownload_vediofail);
									finish();
								}
							});
						}
					}
				}
				@Override
				public void onLoading(int progress) {
					// Progress reports double as the cancel point: the HTTP control is told to
					// stop and the partial temp file is removed.
					if(isCancelled){
						if (control != null) {
							control.setCancel(true);
						}
						deleteFile(tempFile);
					}else{
						publishProgress(progress);
					}
				}
			});
			// The return value is unused; the result is handled entirely in the callbacks.
			return null;
		}

		public boolean cancelTask(boolean mayInterruptIfRunning){
			// The flag is set before the base cancel so the running download callbacks see it at
			// once.
			isCancelled = true;
			return super.cancel(mayInterruptIfRunning);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			deleteFile(tempFile);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			// The progress is shown as a whole percent, for example 42 becomes "42%".
			tv_progress.setText(values[0]+ "%");  
		}

		private void deleteFile(File file){
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}
}
