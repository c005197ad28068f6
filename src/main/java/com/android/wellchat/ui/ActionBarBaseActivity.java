package com.android.wellchat.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obtelor.android.project.readKids.ui.AC_Base;

/**
 * Base of the app's screens that show the action bar: the shared behaviour of AC_Base (network,
 * reconnect and exit broadcasts, toasts, worker threads) plus an action bar whose home arrow closes
 * the screen. It builds on AC_Base rather than BaitaiBaseActivity, whose window has no title bar and
 * therefore no action bar.
 */
public class ActionBarBaseActivity extends AC_Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * The home arrow closes the screen. Subclasses pass the items they do not handle here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
