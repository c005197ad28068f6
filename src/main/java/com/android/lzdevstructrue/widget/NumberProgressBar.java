/*
 * Draws a horizontal progress bar from three paints set up once in the constructor from styled
 * attributes or density-scaled defaults. setProgress and setIfDrawUnreachedBar change state and
 * call invalidate, and onDraw recomputes every position from the current size, padding and ratio.
 * With text hidden, the two bars meet at the progress point. With text shown, the reached bar
 * stops a text offset before the percentage and is pulled back so the text never runs past the
 * right padding.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lz.androidcommon.R;

/**
 * Flat progress bar with the percentage written at the head of the reached part: the reached bar
 * runs from the left to the text, the unreached bar from the text to the right end.
 */
public class NumberProgressBar extends View
{
	/** progress_text_visibility values */
	private static final int PROGRESS_TEXT_VISIBLE = 0;

	private static final int DEFAULT_REACHED_COLOR = Color.rgb(66, 145, 241);
	private static final int DEFAULT_UNREACHED_COLOR = Color.rgb(204, 204, 204);
	private static final int DEFAULT_TEXT_COLOR = Color.rgb(66, 145, 241);

	private int mMax = 100;
	private int mProgress = 0;

	private int mReachedBarColor;
	private int mUnreachedBarColor;
	private int mTextColor;
	private float mTextSize;
	private float mReachedBarHeight;
	private float mUnreachedBarHeight;
	private float mTextOffset;

	private boolean mIfDrawText = true;
	private boolean mIfDrawUnreachedBar = true;

	private final Paint mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mReachedRect = new RectF();
	private final RectF mUnreachedRect = new RectF();

	public NumberProgressBar(Context context)
	{
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
		mReachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, DEFAULT_REACHED_COLOR);
		mUnreachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, DEFAULT_UNREACHED_COLOR);
		mTextColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, DEFAULT_TEXT_COLOR);
		mTextSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * scaledDensity);
		mReachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density);
		mUnreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1.0f * density);
		mTextOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density);
		// Only the value 0 shows the text; any other visibility value hides it.
		mIfDrawText = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, PROGRESS_TEXT_VISIBLE) == PROGRESS_TEXT_VISIBLE;
		mMax = a.getInt(R.styleable.NumberProgressBar_max, 100);
		mProgress = a.getInt(R.styleable.NumberProgressBar_progress, 0);
		a.recycle();

		mReachedBarPaint.setColor(mReachedBarColor);
		mUnreachedBarPaint.setColor(mUnreachedBarColor);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mTextSize);
	}

	/** Values below 0 or above max are ignored. */
	public void setProgress(int progress)
	{
		// Out-of-range values leave both the progress and the drawing unchanged.
		if (progress >= 0 && progress <= mMax)
		{
			mProgress = progress;
			invalidate();
		}
	}

	/** false leaves the part after the text empty. */
	public void setIfDrawUnreachedBar(boolean ifDrawUnreachedBar)
	{
		mIfDrawUnreachedBar = ifDrawUnreachedBar;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float barHeight = Math.max(mReachedBarHeight, mUnreachedBarHeight);
		// With text, the row must fit the taller of the text (descent minus ascent) and the
		// thicker bar.
		float contentHeight = mIfDrawText ? Math.max(mTextPaint.descent() - mTextPaint.ascent(), barHeight) : barHeight;
		// Asked-for width is four text sizes plus padding; the cast truncates first, so 10sp at
		// scaledDensity 2 gives 20 * 4 = 80px. resolveSize lets an exact or smaller parent spec
		// win.
		int width = resolveSize((int) mTextSize * 4 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) Math.ceil(contentHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// Vertical centre of the padded content area, which all bars and the text are centred on.
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// A max of 0 would divide by zero, so the ratio falls back to 0 and nothing is reached.
		float ratio = mMax > 0 ? mProgress / (float) mMax : 0;

		if (!mIfDrawText)
		{
			float reachedEnd = left + (right - left) * ratio;
			// At zero progress no reached rect is drawn, so a zero-width rect never reaches the
			// canvas.
			if (mProgress > 0)
			{
				mReachedRect.set(left, centerY - mReachedBarHeight / 2f, reachedEnd, centerY + mReachedBarHeight / 2f);
				canvas.drawRect(mReachedRect, mReachedBarPaint);
			}
			if (mIfDrawUnreachedBar && reachedEnd < right)
			{
				mUnreachedRect.set(reachedEnd, centerY - mUnreachedBarHeight / 2f, right, centerY + mUnreachedBarHeight / 2f);
				canvas.drawRect(mUnreachedRect, mUnreachedBarPaint);
			}
			return;
		}

		// Truncated, not rounded: 2 of 3 gives 66%.
		String text = (int) (ratio * 100) + "%";
		float textWidth = mTextPaint.measureText(text);
		float textStart;
		// At zero the text sits at the left padding and no reached bar is drawn.
		if (mProgress == 0)
		{
			textStart = left;
		}
		else
		{
			// Example: left 0, right 200, ratio 0.95, offset 3 gives 187; with text 30 wide, 187 +
			// 3 + 30 = 220 exceeds 200, so the end is pulled back to 167 and the text starts at
			// 170.
			float reachedEnd = left + (right - left) * ratio - mTextOffset;
			if (reachedEnd + mTextOffset + textWidth > right)
			{
				reachedEnd = right - textWidth - mTextOffset;
			}
			// At small ratios the end may fall at or before the left edge; then only the text is
			// drawn.
			if (reachedEnd > left)
			{
				mReachedRect.set(left, centerY - mReachedBarHeight / 2f, reachedEnd, centerY + mReachedBarHeight / 2f);
				canvas.drawRect(mReachedRect, mReachedBarPaint);
			}
			// Keeps the text inside the left padding even when the reached end is negative.
			textStart = Math.max(left, reachedEnd + mTextOffset);
		}
		// ascent is negative, so this shifts the baseline down by half the text height to centre
		// the glyphs on centerY.
		float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		canvas.drawText(text, textStart, baseline, mTextPaint);

		float unreachedStart = textStart + textWidth + mTextOffset;
		// In the example above the unreached start is 170 + 30 + 3 = 203, past 200, so no
		// unreached bar is drawn.
		if (mIfDrawUnreachedBar && unreachedStart < right)
		{
			mUnreachedRect.set(unreachedStart, centerY - mUnreachedBarHeight / 2f, right, centerY + mUnreachedBarHeight / 2f);
			canvas.drawRect(mUnreachedRect, mUnreachedBarPaint);
		}
	}
}
