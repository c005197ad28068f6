// Stand-in for Vitamio's MediaPlayer: wraps the Android MediaPlayer that io.vov.vitamio.widget.VideoView
// plays through.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

	/** Highest decoding quality, as passed to VideoView.setVideoQuality. */
	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private final android.media.MediaPlayer mPlayer;

	/**
	 * Vitamio builds its player from a Context; this one wraps Android's.
	 */
	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	/** 1.0f is normal speed. */
	public void setPlaybackSpeed(float speed) {
		PlaybackParams params = mPlayer.getPlaybackParams();
		mPlayer.setPlaybackParams(params.setSpeed(speed));
	}
}
