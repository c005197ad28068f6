/*
 * Custom View that draws a track circle, a clockwise arc sweeping a share of 360 degrees from 12
 * o'clock, and optional centred percentage text. The setters store or clamp values and post a
 * redraw. onDraw derives all geometry from the current size and padding, so no layout is cached
 * between frames.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring filled clockwise from the top as progress goes from 0 to 100, with
 * the percentage written in the middle while ifWriteText is on.
 */
public class CircleProgressBar extends View
{
	private static final int MAX = 100;

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	private int mProgress = 0;
	private boolean mIfWriteText = true;
	private float mStrokeWidth;

	public CircleProgressBar(Context context)
	{
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// A 4 dp stroke, for example 8 px at density 2. onDraw also uses it to pull the radius in.
		mStrokeWidth = 4 * density;

		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		mRingPaint.setColor(Color.argb(0x66, 0xCC, 0xCC, 0xCC));

		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(Color.rgb(51, 181, 229));

		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 0 to 100; values outside are held at the nearest end. May be called from any thread. */
	public void setProgress(int progress)
	{
		// For example, 150 becomes 100 and -5 becomes 0, so the sweep never exceeds a full circle.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public void setTextColor(int color)
	{
		mTextPaint.setColor(color);
		postInvalidate();
	}

	/** Whether the percentage is written inside the ring. */
	public void setIfWriteText(boolean ifWriteText)
	{
		mIfWriteText = ifWriteText;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Asks for 48 dp plus padding; resolveSize lets an exact or smaller limit from the parent
		// win.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the stroke is taken off so the ring stays inside the content area: 96 px of content
		// with an 8 px stroke gives radius 44.
		float radius = Math.min(w, h) / 2f - mStrokeWidth / 2f;
		if (radius <= 0)
		{
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		canvas.drawCircle(cx, cy, radius, mRingPaint);
		// A start of -90 is 12 o'clock; progress 25 sweeps 90 degrees, to 3 o'clock.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);

		if (mIfWriteText)
		{
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// Ascent is negative, so this puts the middle of the text on cy: ascent -20 and
			// descent 5 give a baseline 7.5 px below the centre.
			float baseline = cy - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mProgress + "%", cx, baseline, mTextPaint);
		}
	}
}
