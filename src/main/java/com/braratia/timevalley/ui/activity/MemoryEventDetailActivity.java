/*
 * Hosts MemoryEventDetailFragment inside the single-fragment shell of TimeValleySuperActivity,
 * under the time album title, and puts delete and edit items in the action bar when
 * Constants.Has_ActionBar is set.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.MemoryEventDetailFragment;

public class MemoryEventDetailActivity extends TimeValleySuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return MemoryEventDetailFragment.class;
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.time_album);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Constants.Has_ActionBar) {
			
			// Reuses the shared menu_actionbar layout and relabels its two generic slots:
			// item_fuction1 becomes delete and item_fuction2 becomes edit.
			getSupportMenuInflater().inflate(R.menu.menu_actionbar, menu);
			menu.findItem(R.id.item_fuction1).setTitle(R.string.delete)
					.setIcon(R.drawable.btn_big_white_delete_selector);
			menu.findItem(R.id.item_fuction2).setTitle(R.string.edit)
			.setIcon(R.drawable.btn_big_white_edit_selector);
		
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	/**
	 * Returns false for every item and does not call the base handler, so the home/up item does
	 * not finish this activity here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
