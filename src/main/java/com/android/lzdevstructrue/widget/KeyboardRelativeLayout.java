/*
 * Turns height-only size changes of this layout into keyboard up or down calls on one listener.
 * onSizeChanged lets the framework update first, then filters and reports. Only the latest
 * listener set through setOnSizeChangedListener is called, and setting null stops the calls.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its listener when the soft keyboard comes up or goes down, read from
 * its own height: with an adjustResize window the layout shrinks when the keyboard shows and grows
 * back when it hides.
 */
public class KeyboardRelativeLayout extends RelativeLayout
{
	public interface onSizeChangedListener
	{
		/**
		 * @param showKeyboard true when the height shrank, i.e. the keyboard came up
		 * @param height the new height
		 * @param oldheight the height before
		 */
		public abstract void onChanged(boolean showKeyboard, int height, int oldheight);
	}

	/**
	 * Single listener; a new one replaces the old, and null means nothing is reported.
	 */
	private onSizeChangedListener mListener;

	public KeyboardRelativeLayout(Context context)
	{
		super(context);
	}

	public KeyboardRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (no old size) and width changes such as a rotation are not keyboard
		// moves.
		if (mListener != null && oldh != 0 && w == oldw && h != oldh)
		{
			// Smaller means shown: h=800 from oldh=1200 reports true, and going back to 1200 from
			// 800 reports false.
			mListener.onChanged(h < oldh, h, oldh);
		}
	}
}
