/*
 * Plays a local video file full screen with Vitamio's VideoView, without a title bar. onCreate
 * reads the file path from the "path" intent extra. An AsyncTask then checks Vitamio
 * initialization off the main thread and starts playback if the file exists. Both onResume and the
 * task call videoPlay, and the isPlaying flag lets only the first call that finds the file set the
 * path; onStop clears the flag so a later resume starts playback again.
 */
package com.braratia.timevalley.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.braratia.timevalley.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

@SuppressLint("NewApi")
public class VitamioVideoView extends Activity {

	private static final String RESOUCE_URL = "RESOUCE_URL";
	private static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";

	private VideoView mVideoView;
	private String loadUrl = "";
	private String downloadFilePath = "";
	private AsyncTask<Void, Void, Boolean> checkTask;
	private boolean isPlaying;
	private Dialog dialog;
	String path = "";
	MediaScannerConnection mediaScannerConnection = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_videoplayer);
		// The launching intent must carry an extras bundle; if the "path" key is missing, path is
		// null and isFileExists reports the file as absent.
		path = getIntent().getExtras().getString("path");
		Log.e("tte path%s",path);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		checkTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				long start = System.currentTimeMillis();
				try {
					// An Error thrown by this check is logged and swallowed, and the task still
					// returns true, so playback is attempted either way.
					Vitamio.isInitialized(VitamioVideoView.this);
				} catch (Error e) {
					Log.e("tte%s",e.toString());
				}
				long finish = System.currentTimeMillis();
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				super.onPostExecute(result);
				Log.e("tte result%s", result);
				if (result) {
					Log.e("执行%s", path+"  "+isFileExists(path));
					if (isFileExists(path)) {
						System.out.println("path");
						videoPlay(path);
					}
				}
			};
		};
		checkTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
			// This usually runs before the background check finishes; once playback is set up, the
			// isPlaying guard turns a repeat call into a no-op.
			videoPlay(path);
	}

	@Override
	protected void onStop() {
		super.onStop();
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
		// cancel(false) lets a doInBackground that is already running finish without being
		// interrupted.
		if (checkTask != null && !checkTask.isCancelled())
			checkTask.cancel(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void videoPlay(String path) {
		if (mVideoView != null && !isPlaying && !mVideoView.isPlaying()) {
			if (isFileExists(path)) {
				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.setVideoPath(path);
				mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
				isPlaying = true;
			}
		}
	}

	public static boolean isFileExists(String fileName) {
		// Null or empty names count as missing, so no File is built from them.
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		File file = new File(fileName);
		return file.exists();
	}
}
