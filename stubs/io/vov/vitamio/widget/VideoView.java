// Stand-in for Vitamio's VideoView: plays through Android's own VideoView and MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	/** Keeps the video's proportions and fits it inside the view. */
	public static final int VIDEO_LAYOUT_SCALE = 1;
	/** Fills the view, ignoring the video's proportions. */
	public static final int VIDEO_LAYOUT_STRETCH = 2;

	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	private float mAspectRatio = 0f;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Opens the video and plays it as soon as it is prepared, as Vitamio's view does. */
	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
		start();
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				if (l != null) {
					l.onPrepared(new MediaPlayer(mp));
				}
			}
		});
	}

	/**
	 * Vitamio trades decoding quality for speed here. Android's player always decodes at full
	 * quality and offers no such choice, so the value changes nothing.
	 */
	public void setVideoQuality(int quality) {
	}

	/**
	 * @param layout      VIDEO_LAYOUT_SCALE (fit, keeping proportions) or VIDEO_LAYOUT_STRETCH
	 * @param aspectRatio width/height to keep; 0 keeps the video's own
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only stretch is handled apart here; Vitamio's other layouts (origin, zoom, fit parent)
		// are all measured like scale.
		if (mVideoLayout == VIDEO_LAYOUT_STRETCH) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAspectRatio > 0f) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			if (width > height * mAspectRatio) {
				width = (int) (height * mAspectRatio);
			} else {
				height = (int) (width / mAspectRatio);
			}
			setMeasuredDimension(width, height);
		}
	}
}
