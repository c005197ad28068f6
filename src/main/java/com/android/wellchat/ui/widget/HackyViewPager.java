/*
 * Catches the IllegalArgumentException that ViewPager can throw while deciding whether to take
 * over a gesture, and answers false instead. The pager then leaves that event to the page's own
 * views rather than crashing the touch dispatch.
 */
package com.android.wellchat.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable images: a pinch inside a page can leave the pager with a pointer index
 * it no longer knows, and ViewPager then throws IllegalArgumentException while intercepting. Such
 * a touch is simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False lets the event go on to the child view, such as the zoomable image, so the
			// pinch keeps working; later events are intercepted as usual.
			return false;
		}
	}
}
