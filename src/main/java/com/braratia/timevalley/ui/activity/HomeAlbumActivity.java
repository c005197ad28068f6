/*
 * Hosts HomeAlbumFragment on TimeValleySuperActivity under the time_album title. Its onCreate and
 * onDestroy only call the parent, so lifecycle behaviour is unchanged.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.HomeAlbumFragment;

public class HomeAlbumActivity extends TimeValleySuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return HomeAlbumFragment.class;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public String getActionBarTitle() {
		return getString(R.string.time_album);
	}

}
