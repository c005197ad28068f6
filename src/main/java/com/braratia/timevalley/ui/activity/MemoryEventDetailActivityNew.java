/*
 * Hosts MemoryEventDetailFragmentNew in the shared fragment shell under the time album title, and
 * shows only a delete action in the action bar.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.MemoryEventDetailFragmentNew;

public class MemoryEventDetailActivityNew extends TimeValleySuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return MemoryEventDetailFragmentNew.class;
	}

	@Override
	public String getActionBarTitle() {
		// The base onCreate calls this right after it sets nav_bar_bg, so nav_bar_bg2 is the
		// background that stays; this only happens when Constants.Has_ActionBar is set.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar_bg2));
		return getString(R.string.time_album);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Constants.Has_ActionBar) {
			
			getSupportMenuInflater().inflate(R.menu.menu_actionbar, menu);
			menu.findItem(R.id.item_fuction1).setTitle(R.string.delete)
					.setIcon(R.drawable.btn_big_white_delete_selector);
			// Drops the second generic slot so only delete shows; the home/up item is still
			// handled by the base class.
			menu.removeItem(R.id.item_fuction2);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}
}
