/*
 * Draws a ring with any number of coloured arcs over it, a large first text at the upper left of
 * the inner area, a diagonal line, and a second text along that line. setupPaints runs on each
 * layout and works out the ring bounds, the square inscribed in the ring and the text sizes from
 * the view height and the screen width; onDraw only reads these values. Arcs come from a list of
 * MyProgressBarPaint supplied by the caller, each with its own paint, start angle and sweep.
 */
package com.android.wellchat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;

import java.util.List;

/**
 * Annotation:自定义多条弧线的进度条
 */
public class MyProgressBar extends View {
	//圆的直径
	private float cicleRadio;
	/**
	 * Drawn in list order, so later arcs paint over earlier ones.
	 */
	private List<MyProgressBarPaint> barPaints = null;
	private DisplayMetrics displayMetrics;
	/**
	 * 0 gives a fully transparent fill.
	 */
	private int circleColor = 0;
	private int rimColor = 0xAADDDDDD;
	private int lineColor = 0xEE969696;
	private static final int rimWidth = 10;
	private static final int barWidth = 10;
	private Paint circlePaint = new Paint();//内圆
	private Paint rimPaint = new Paint();//外圆
	private String text1;
	private RectF text1Bounds = new RectF();
	private float text1Size;
	private Paint text1Paint = new Paint();
	/**
	 * text1Color and text3Color hold color resource ids, not color values.
	 */
	private int text1Color = android.R.color.black;
	private Paint text2Paint = new Paint();
	private float text3Size;
	private String text3;
	private Paint text3Paint = new Paint();
	private int text3Color = android.R.color.black;

	private RectF circleBounds = new RectF();
	private RectF circleInnerContour = new RectF();

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		text1Paint.setColor(getResources().getColor(text1Color));
		//内圆和外圆
		canvas.drawArc(circleBounds, 360, 360, false, circlePaint);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		//进度弧线
		if(barPaints != null){
			for(int i=0;i < barPaints.size();i++){
				MyProgressBarPaint _barPaint = barPaints.get(i);
				float start = _barPaint.getPaintStart();
				float degree = _barPaint.getPaintDegree();
				canvas.drawArc(circleBounds, start, degree, false, _barPaint.getPaint());
			}
		}

		//第一行文字
		if(!TextUtils.isEmpty(text1)){
			// Drawn at the left edge of the text box, moved in by 5 percent, with the baseline
			// raised 10 dp above the box bottom.
			canvas.drawText(text1, text1Bounds.left*0.95f, text1Bounds.bottom-10*displayMetrics.density, text1Paint);
		}
		
		// The line runs from near the lower-left corner of the inscribed square to its right edge,
		// ending a tenth of the ring's diameter below the top.
		float startX = circleInnerContour.left*1.2f;
		float startY = circleInnerContour.bottom;
		float endX = circleInnerContour.right;
		float endY = circleInnerContour.top+(circleBounds.right-circleBounds.left)*0.1f;
		canvas.drawLine(startX, startY, endX, endY, text2Paint);

		if(!TextUtils.isEmpty(text3)){
			// Anchored at the line's midpoint and pushed down by 0.8 of the text size.
			canvas.drawText(text3, (startX+endX)/2, (startY+endY)/2+text3Size*0.8f, text3Paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setupPaints();
	}

	private void setupPaints() {
		int width = getWidth();
		int height = getHeight();
		displayMetrics = MeasureUtil.getInstance().getMetrics();
		
		// Example: density 3 gives 30 px, and a 400 px tall view then gives 400 - 120 = 280,
		// capped by the view width.
		int paddingTop = (int) (barWidth * displayMetrics.density);
		
		// This value is the ring's diameter, since circleBounds is cicleRadio wide and tall.
		cicleRadio = Float.valueOf(height - paddingTop * 4);
		cicleRadio = Math.min(width,cicleRadio);
		LZL.v("width=%d,height=%d,cicleRadio=%f", width, height, cicleRadio);
		
		// With 280 this gives text sizes of 126 and 86.8 px.
		text1Size = cicleRadio*0.45f;
		text3Size = cicleRadio*0.31f;

		//外圆
		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		// Stroke widths are raw pixels, not scaled by density.
		rimPaint.setStrokeWidth(rimWidth);

		//内圆
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);

		//第一行数据
		text1Paint.setColor(getResources().getColor(text1Color));
		text1Paint.setTextSize(text1Size);
		text1Paint.setStyle(Paint.Style.FILL);
		text1Paint.setAntiAlias(true);
		//直线
		text2Paint.setColor(lineColor);
		text2Paint.setStrokeWidth(3);
		text2Paint.setStyle(Paint.Style.FILL);
		text2Paint.setAntiAlias(true);
		//第三个数据
		text3Paint.setColor(getResources().getColor(text3Color));
		text3Paint.setTextSize(text3Size);
		text3Paint.setStyle(Paint.Style.FILL);
		text3Paint.setAntiAlias(true);
		
		// Centres against the screen width less 16 dp, not the view width; with a 1080 px screen
		// this is (1080 - 280 - 48) / 2 = 376.
		int paddingLeft = (int)((MeasureUtil.getInstance().getScreenWidth()-cicleRadio-16*displayMetrics.density)/2);
		circleBounds = new RectF(paddingLeft + rimWidth, paddingTop + rimWidth, paddingLeft + rimWidth + cicleRadio, paddingTop + rimWidth + cicleRadio);
		float innerWidth = 5;
		// Shrinks the ring bounds by 5 px on every side.
		circleInnerContour = new RectF(circleBounds.left  + innerWidth, circleBounds.top + innerWidth, circleBounds.right - innerWidth, circleBounds.bottom - innerWidth);
		
		float innerBorder = (circleInnerContour.right - circleInnerContour.left)/2;
		// 0.707 is about the sine of 45 degrees, so these four values give the square inscribed in
		// the inner circle, which replaces circleInnerContour.
		float innerLeft = circleInnerContour.left+innerBorder-innerBorder*0.707f;
		float innerTop = circleInnerContour.top+innerBorder-innerBorder*0.707f;
		float innerRight = circleInnerContour.right-innerBorder+innerBorder*0.707f;
		float innerBottom = circleInnerContour.bottom-innerBorder+innerBorder*0.707f;
		circleInnerContour = new RectF(innerLeft,innerTop,innerRight,innerBottom);
		// The text box starts at the square's top-left corner and is one text size wide and 0.8 of
		// it tall.
		text1Bounds = new RectF(innerLeft,innerTop,innerLeft+text1Size,innerTop+text1Size*0.8f);
	}
	/**
	 * setText1(第一行文字)
	 * @param text1 void
	 */
	public void setText1(String text1) {
		this.text1 = text1;
	}
	
	/**
	 * setText3(直线下方的文字)
	 * @param text3 void
	 */
	public void setText3(String text3) {
		this.text3 = text3;
	}
	
	public void setText1Color(int text1Color) {
		this.text1Color = text1Color;
	}
	
	public void setText3Color(int text3Color) {
		this.text3Color = text3Color;
	}
	
	public void setLineColor(int lineColor){
		this.lineColor = lineColor;
	}
	/**
	 * setBarPaints(画笔)
	 * @param barPaints void
	 */	
	public void setBarPaints(List<MyProgressBarPaint> barPaints) {
		// The list is kept by reference and read on every draw.
		this.barPaints = barPaints;
	}
}
