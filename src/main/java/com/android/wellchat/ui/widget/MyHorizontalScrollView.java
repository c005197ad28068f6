/*
 * Forwards every scroll change from the view to one optional listener, passing itself so one
 * listener can serve several views and tell which one moved. Setting a listener replaces the
 * previous one, and null turns reporting off.
 */
package com.android.wellchat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll to a listener, so that two of them (e.g. a table
 * header and its body) can be kept at the same position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * At most one listener is held. It is called on the UI thread for each position change,
	 * including scrolls set in code, not only those made by the finger.
	 */
	private ScrollViewListener scrollViewListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so the view's state is already updated when the listener
		// reads it.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
