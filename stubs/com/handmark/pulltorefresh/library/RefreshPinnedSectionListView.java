// The app's own addition beside PullToRefresh's list: a pull-to-refresh list whose refreshable view
// is a PinnedSectionListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

public class RefreshPinnedSectionListView extends PullToRefreshListView {

	public RefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public RefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new PinnedSectionListView(context, attrs);
	}
}
