/*
 * Collapsible text view whose expanded flag sets the line limit; toggle flips between the two
 * states.
 */
package com.elviria.moments.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for long talk texts: collapsed it shows the first lines ending in "…", expanded it
 * shows the whole text.
 */
public class ExpandableTextView extends TextView {
	private static final int COLLAPSED_LINES = 6;
	private boolean expanded = false;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Integer.MAX_VALUE lifts the limit. A recycled list row keeps its last state until this
		// is called for the new text.
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}

	public void toggle() {
		setExpanded(!expanded);
	}
}
