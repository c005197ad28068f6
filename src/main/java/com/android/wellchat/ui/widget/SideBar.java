/*
 * Draws 27 equal slots over the view's height and maps the touch's y coordinate to a slot. The
 * chosen character then goes to the attached list's adapter, which must implement SectionIndexer.
 * setListView must be called before touches have any effect, and the list's adapter is read fresh
 * on every touch.
 */
package com.android.wellchat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A–Z index beside the contact list: "#" and the letters A to Z drawn top to bottom. Touching
 * or sliding over a letter scrolls the list to the first row of that letter, as found by the
 * list adapter's SectionIndexer (asked with the letter itself); a letter with no row leaves the
 * list where it is.
 */
public class SideBar extends View {
	/**
	 * Slot order is fixed: index 0 is "#", index 1 is "A" and index 26 is "Z".
	 */
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#565656"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slots share the height evenly. For example, a 540px view gives 540 / 27 = 20px per
		// letter.
		float itemHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Text is drawn from its baseline. Subtracting half of (ascent + descent) moves the
			// glyph's vertical middle onto the slot centre. With 20px slots, slot 1 is centred at
			// 30px.
			float y = itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The ratio scales y to a slot. With a 540px height, y = 250 gives 250 / 540 * 27 =
			// 12.5, which truncates to 12, the letter "L". The cast truncates toward zero, so a y
			// slightly above the top still gives slot 0.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Y at or below the bottom edge gives 27, and y more than one slot above the top gives
			// a negative index. Both can happen while the finger slides outside the view, and both
			// are skipped.
			if (index >= 0 && index < LETTERS.length) {
				scrollToLetter(LETTERS[index]);
			}
			// Consuming ACTION_DOWN keeps the following MOVE events coming to this view while the
			// finger slides.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Does nothing when no list is attached or the adapter cannot index sections.
	 */
	private void scrollToLetter(char letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// With header views the list wraps its adapter; the header rows come before the data rows.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		// The char widens to int, so "A" reaches the indexer as section 65. The adapter must
		// number its sections by character code.
		int position = ((SectionIndexer) adapter).getPositionForSection(letter);
		if (position >= 0) {
			// setSelection counts header rows, while the indexer counts only data rows, so the
			// header count is added.
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}
}
