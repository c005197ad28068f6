/*
 * Plays local voice-chat audio files through one MediaPlayer and remembers which message id is
 * playing. A tap on the same item stops it, and a tap on another item switches playback. oldId and
 * oldListener are the shared state: play sets them, while reset sets the id back to -4, tells the
 * old listener onStop and restores the audio mode captured at construction. A screen-off receiver
 * registered in the constructor calls reset. destory releases the player and unregisters that
 * receiver, so the instance cannot play afterwards. The animation helpers swap a speaker drawable
 * on a TextView or ImageView and remember the view, so reset can restore the TextView icon.
 */
package com.obtelor.android.project.readKids.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.service.PreferencesManager;

import java.io.File;
import java.io.IOException;

/**
 * 本地媒体播放
 */
public class ChatMediaPlayer {
	private MediaPlayer mPlayer = null;
	private Listener oldListener;
	private TextView textView;
	/**
	 * -4 means nothing is playing; checkIsPlaying compares ids against this value.
	 */
	private long oldId = -4L;
	private ImageView imageView;
	private AudioManager audioManager;
	/**
	 * Mode at construction; play switches to the mode stored in preferences, and reset puts this
	 * one back.
	 */
	private int system_mode;

	public ChatMediaPlayer() {
		mPlayer = new MediaPlayer();
		audioManager = (AudioManager) BeemApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		system_mode = audioManager.getMode(); 
		try {
			// Registered on the application context, so it stays active until destory unregisters
			// it; a registration failure is only logged.
			BeemApplication.getContext().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				reset();
			}
		}
	};

	public void play(String filePath, long newId, final Listener listener) {

		LZL.i("newId:" + newId);
		LZL.i("oldId:" + oldId);

		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}

		try {
			// Same id while playing acts as a toggle: reset stops the sound and notifies the
			// stored listener.
			if (mPlayer.isPlaying() && oldId == newId) {
				LZL.i("正在播放，是同一条，暂停");
				reset();
				if (listener != null) {
					listener.onStop();
				}

			} else if (mPlayer.isPlaying() && oldId != newId) {
				LZL.i("正在播放，停止上一条，播放下一条");
				if (oldListener != null) {
					oldListener.onStop();
				}
				mPlayer.pause();
				play(filePath);
				if (listener != null) {
					listener.onPlaying();
				}
				oldId = newId;
				oldListener = listener;
			} else {
				LZL.i("没有正在播放，直接播放");
				play(filePath);
				if (listener != null) {
					listener.onPlaying();
				}
				oldId = newId;
				oldListener = listener;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}

		// MediaPlayer keeps one completion listener, so the listener set further down replaces
		// this one.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				reset();
			}
		});
		// Returning false makes MediaPlayer also call the completion listener after an error.
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				reset();
				return false;
			}
		});
		// On natural completion the player resets and this call's listener gets onStop.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				reset();
				if (listener != null) {
					listener.onStop();
				}
			}
		});
	}

	/**
	 * reset, setDataSource, prepare, start is the order the MediaPlayer state machine requires;
	 * prepare blocks the calling thread until the file is ready.
	 */
	private void play(String filePath) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		audioManager.setMode(PreferencesManager.getInstance().getAudioMode());
		// 在播放前先重置播放器
		mPlayer.reset();
		// 设置要播放的file
		mPlayer.setDataSource(filePath);
		// 准备声音
		mPlayer.prepare();
		// 播放
		mPlayer.start();
	}

	/**
	 * If an AnimationDrawable is already a compound drawable, the method returns early and leaves
	 * this.textView as it was.
	 */
	public void startAnimation(final TextView textView) {
		Drawable[] drawables = textView.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null && drawable instanceof AnimationDrawable) {
				final AnimationDrawable rocketAnimation = (AnimationDrawable) drawable;
				rocketAnimation.isRunning();
				return;
			}
		}

		final AnimationDrawable sperkerAnimation = (AnimationDrawable) BeemApplication.getContext().getResources().getDrawable(R.drawable.voice_play_animation);
		if (sperkerAnimation != null) {
			// new Handler() needs a Looper on the calling thread, normally the UI thread; the
			// drawable is applied 10 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					textView.setCompoundDrawablesWithIntrinsicBounds(sperkerAnimation, null, null, null);
					sperkerAnimation.start();
				}
			}, 10);
		}
		// Remembered so reset can restore the static speaker icon.
		this.textView = textView;
	}

	@SuppressLint("NewApi")
	public void stopAnimation(final TextView textView) {
		if (textView != null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.speaker_03, 0, 0, 0);
			this.textView = null;
		}
	}

	public void stopAnimation(final ImageView imageView) {
		if (imageView != null) {
			imageView.setBackgroundResource(R.drawable.speaker_03);
			this.imageView = null;
		}
	}

	/**
	 * Clears the background of the previously animated image first, so only one item shows the
	 * animation.
	 */
	public void startAnimation(final ImageView imageView) {
		if (this.imageView != null) {
			this.imageView.setBackgroundDrawable(null);
		}
		final AnimationDrawable sperkerAnimation = (AnimationDrawable) BeemApplication.getContext().getResources().getDrawable(R.drawable.voice_play_animation);
		if (sperkerAnimation != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imageView.setBackgroundDrawable(sperkerAnimation);
					sperkerAnimation.start();
				}
			}, 10);
		}
		// reset does not touch this view; it returns to the still icon only through
		// stopAnimation(ImageView).
		this.imageView = imageView;
	}

	public void destory() {
		LZL.i("ChatMediaplayer destory");
		// Runs before release, because calling reset on a released MediaPlayer throws.
		reset();
		if (mPlayer != null) {
			mPlayer.release();
		}
		try {
			// Throws if the receiver is not registered; the exception is caught, but the three
			// references below are then left set.
			BeemApplication.getContext().unregisterReceiver(broadcastReceiver);
			oldListener = null;
			textView = null;
			imageView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		LZL.i("ChatMediaplayer reset");

		if (mPlayer != null) {
			try {
				mPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Tells the current item it stopped; in the same-id toggle path the caller's listener then
		// gets onStop a second time.
		if (oldListener != null) {
			oldListener.onStop();
		}
		oldId = -4L;
		stopAnimation(textView);

		if (audioManager != null) {
			// Restores the mode from construction time and turns the speakerphone off, whatever
			// play set.
			audioManager.setMode(system_mode);
			audioManager.setSpeakerphoneOn(false);
		}
	}

	public static interface Listener {

		void onPlaying();

		void onStop();
	}

	/**
	 * True only for the id most recently started; after completion, screen-off or an error the id
	 * is -4, so this returns false.
	 */
	public boolean checkIsPlaying(long id) {
		return id == oldId;
	}
}
