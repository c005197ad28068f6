/*
 * Holds one arc for MyProgressBar: the Paint to draw it with, and the start angle and sweep in
 * degrees that are passed to Canvas.drawArc. All three are set once in the constructor.
 */
package com.android.wellchat.ui.widget;

import android.graphics.Paint;

/**
 * Annotation:适用于MyProgressBar里drawArc的Paint参数
 */
public class MyProgressBarPaint{
	private Paint paint;
	private float paintStart;
	private float paintDegree;
	
	public Paint getPaint() {
		return paint;
	}
	public float getPaintStart() {
		return paintStart;
	}
	public float getPaintDegree() {
		return paintDegree;
	}
	public MyProgressBarPaint(Paint paint,float paintStart,float paintDegree){
		this.paint = paint;
		this.paintStart = paintStart;
		this.paintDegree = paintDegree;
	}
}
