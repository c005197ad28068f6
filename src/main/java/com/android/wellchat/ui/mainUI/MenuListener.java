/*
 * Callbacks through which a host forwards options-menu creation and item selection.
 */
package com.android.wellchat.ui.mainUI;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public interface MenuListener {
	void onMCreateOptionsMenu(final Menu menu);

	void onMOptionsItemSelected(final MenuItem item);
}
