/*
 * Provides one shared holder of screen size and converts between dp and px. The first getInstance
 * call builds it, reading the application's display metrics once. Width, height and the width in
 * dp are cached at that moment, so later getters return those first values. By contrast, dip2px
 * and px2dip read the density again on every call.
 */
package com.android.lzdevstructrue.utilscreenWH;

import android.util.DisplayMetrics;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utillog.LZL;

/**
 * 屏幕尺寸工具类
 */
public class MeasureUtil
{

	private static MeasureUtil instance = null;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private int smallestWidth = 0;

	private DisplayMetrics metrics;

	private MeasureUtil()
	{
		metrics = LZApplication.getAppContext().getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Converts the cached pixel width to dp. For example, 1080 px at density 3.0 gives 1080 /
		// 3.0 + 0.5 = 360.5, which truncates to 360.
		smallestWidth = px2dip(screenWidth);

		LZL.v("屏幕尺寸：宽度 = " + screenWidth + "高度 = " + screenHeight + "密度 = " + metrics.densityDpi);
		LZL.v("Width(dp) = " + smallestWidth);
	}


	public static MeasureUtil getInstance()
	{
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both saw null from each building an instance.
		if(instance == null)
		{
			synchronized (MeasureUtil.class)
			{
				if(instance == null)
				{
					instance = new MeasureUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dipValue)
	{
		final float scale = LZApplication.getAppContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28. Negative
		// inputs are truncated toward zero instead.
		return (int)(dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue)
	{
		final float scale = LZApplication.getAppContext().getResources().getDisplayMetrics().density;
		// Uses the same rounding as dip2px, in reverse. For example, 100 px at density 1.5 gives
		// 66.67 + 0.5, which truncates to 67.
		return (int)(pxValue / scale + 0.5f);
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}

	public int getSmallestWidth()
	{
		return smallestWidth;
	}

	public DisplayMetrics getMetrics()
	{
		return metrics;
	}

}
