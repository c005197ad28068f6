/*
 * Draws a filled circle centred in the view, optionally inside a white ring. setupPaints
 * recomputes the centre and radius on every layout, and onDraw reads them: the white circle leaves
 * 5 dp of margin on each side of the smaller view side. The coloured circle is 2 dp smaller when
 * the ring is shown and the same size otherwise.
 */
package com.android.wellchat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;

/**
 * Annotation:自制的一个圆形View
 */
public class MyCircle extends View {
	
	private float x0 = 0;
	
	private float y0 = 0;
	
	private float bigCicleRadio;
	
	private float smallCicleRadio;
	
	private Paint bigCirclePaint = new Paint();
	
	private Paint smallCirclePaint = new Paint();
	
	/**
	 * A color resource id, resolved on every draw, not a color value.
	 */
	private int smallCircleColor = R.color.bg_color_gray_light1;
	
	private boolean needDrawBigCircle = false;
	
	private float density;
	
	public MyCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needDrawBigCircle) {
			canvas.drawCircle(x0, y0, bigCicleRadio, bigCirclePaint);
		}
		// Example: density 2 and a 100 px square view give an outer radius of (100 - 20) / 2 = 40
		// and an inner radius of 36, truncated to a whole pixel.
		smallCicleRadio = (int) (needDrawBigCircle 
				? bigCicleRadio-2*density : bigCicleRadio);
		smallCirclePaint.setColor(getResources().getColor(smallCircleColor));
		canvas.drawCircle(x0, y0, smallCicleRadio, smallCirclePaint);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setupPaints();
	}

	private void setupPaints() {
		int width = getWidth();
		int height = getHeight();
		int diameter = Math.min(width, height);
		
		int absX1 = getLeft();
		int absX2 = getRight();
		int absY1 = getTop();
		int absY2 = getBottom();
		
		density = MeasureUtil.getInstance().getMetrics().density;
		bigCicleRadio = (diameter-10*density)/2f;
		// The centre is in the view's own coordinates: half its width and half its height.
		x0 = (absX2-absX1)/2f;
		y0 = (absY2-absY1)/2f;
		LZL.v("width=%d,height=%d,bigCicleRadio=%f", width, height, bigCicleRadio);
		bigCirclePaint.setColor(Color.WHITE);
	}
	
	/**
	 * This setter and setNeedDrawBigCircle take effect on the next draw.
	 */
	public void setSmallCircleColor(int smallCircleColor){
		this.smallCircleColor = smallCircleColor;
	}
	
	/**
	 * setNeedDrawBigCircle(是否需要绘制白色外圆)
	 * @param needDrawBigCircle void
	 */
	public void setNeedDrawBigCircle(boolean needDrawBigCircle) {
		this.needDrawBigCircle = needDrawBigCircle;
	}
	
}
