/*
 * Plays a video described by a download URL and a local save path, both read from the launching
 * intent. onCreate makes the window fullscreen, hides the action bar, shows a loading dialog and
 * asks the controller to check Vitamio, and the controller answers through this listener's
 * callbacks. On success the dialog closes and the controller is asked to play, with progress shown
 * on the circular bar until onLoadVideoStarting supplies a file path. On failure the dialog shows
 * an error and the activity finishes two seconds later. Playback pauses in onPause and stops in
 * onDestroy.
 */
package com.braratia.timevalley.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.widget.CircleProgressBar;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.activity.VideoPlayerActivity;
import com.braratia.timevalley.ui.controller.VideoPlayerFragmentController;
import com.braratia.timevalley.ui.fragment.listener.VideoPlayerFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerFragment extends TimeValleySuperFragment implements VideoPlayerFragmentListener {
	public static final String DOWNLOADURL = "DOWNLOADURL";
	public static final String SAVEFILEPATH = "SAVEFILEPATH";

	private String loadUrl;
	private String saveFilePath;
	private VideoView mVideoView;
	private CircleProgressBar pb_progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		showLoadingDialog();
		getController().checkVitamio();
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_videoplayer;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	@Override
	protected VideoPlayerFragmentController getController() {
		return (VideoPlayerFragmentController) super.controller;
	}

	@Override
	protected void findViews() {
		pb_progress = (CircleProgressBar) mContextView.findViewById(R.id.pb_progress);
		pb_progress.setTextColor(Color.rgb(51, 181, 229));
		mVideoView = (VideoView) mContextView.findViewById(R.id.videoview);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Both values come from the extras written by createIntent, so the intent must carry
		// extras or getExtras returns null.
		loadUrl = getActivity().getIntent().getExtras().getString(DOWNLOADURL);
		saveFilePath = getActivity().getIntent().getExtras().getString(SAVEFILEPATH);

	}

	private void showLoadingDialog() {
		TimeAlbumLoadingDialog albumLoadingDialog = new TimeAlbumLoadingDialog(context);
		albumLoadingDialog.show();
		albumLoadingDialog.setText(R.string.loading);
		// The dialog is kept in mDialog so onVitamioChecked can either dismiss it or rewrite its
		// text.
		mDialog = albumLoadingDialog;
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onEvent(BaseEvent event) {
	}

	@Override
	public void onVitamioChecked(boolean isSuccess) {
		if (isSuccess) {
			dismissDialog();
			getController().playVideo(loadUrl, saveFilePath);
			pb_progress.setVisibility(View.VISIBLE);
		} else if (mDialog instanceof TimeAlbumLoadingDialog) {
			((TimeAlbumLoadingDialog) mDialog).setText(R.string.init_vitamiovideo_failure);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getActivity().finish();
				}
			}, 2000);
		}
	}

	@Override
	public void onLoadVideoStarting(String filePath) {

			// The download progress bar gives way to the video view, which is pointed at the local
			// file path.
			pb_progress.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setVideoPath(filePath);
			mVideoView.requestFocus();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// When the player is prepared, the playback speed is reset to normal (1.0).
					mp.setPlaybackSpeed(1.0f);
				}
			});
			mVideoView.setVideoQuality(16);
	}

	@Override
	public void onLoadVideoError(Exception e) {
		Toast.makeText(getActivity().getApplicationContext(), R.string.vedio_noexist, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadVideoProgress(int progress) {
		// The value goes straight to the bar, so its range is whatever the controller reports.
		pb_progress.setProgress(progress);
	}

	/**
	 * Pairs with initView, which reads these two extras back under the same keys.
	 */
	public static Intent createIntent(Context context, String downloadUrl, String saveFilePath) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra(DOWNLOADURL, downloadUrl);
		intent.putExtra(SAVEFILEPATH, saveFilePath);
		return intent;
	}

}
