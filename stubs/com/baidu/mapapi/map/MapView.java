// Stand-in for the Baidu map view, which can't be had: a plain view that marks one point in its
// centre and writes the point's address and coordinates beside the marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

import java.util.Locale;

public class MapView extends View {
	private final Paint mGridPaint = new Paint();
	private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private String mTitle;
	private String mCoordinates;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SDKInitializer.getAppContext() == null && !isInEditMode()) {
			throw new IllegalStateException("SDKInitializer.initialize must be called before a MapView is created");
		}
		mDensity = getResources().getDisplayMetrics().density;
		mGridPaint.setColor(Color.rgb(0xD8, 0xE4, 0xD0));
		mGridPaint.setStrokeWidth(mDensity);
		mMarkerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		setBackgroundColor(Color.rgb(0xF2, 0xF5, 0xEE));
	}

	/** Marks the point and shows its title (an address) with its coordinates. */
	public void showPoint(double latitude, double longitude, String title) {
		mTitle = title;
		mCoordinates = String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
		setContentDescription(title == null ? mCoordinates : title + " (" + mCoordinates + ")");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = 48 * mDensity;
		for (float x = 0; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), mGridPaint);
		}
		for (float y = 0; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, mGridPaint);
		}
		if (mCoordinates == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, 8 * mDensity, mMarkerPaint);
		float line = mTextPaint.getTextSize() * 1.4f;
		if (mTitle != null) {
			canvas.drawText(mTitle, cx, cy - 16 * mDensity, mTextPaint);
		}
		canvas.drawText(mCoordinates, cx, cy + 16 * mDensity + line / 2, mTextPaint);
	}
}
