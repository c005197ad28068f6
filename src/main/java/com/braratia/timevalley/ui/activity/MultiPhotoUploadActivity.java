/*
 * Shows MultiPhotoUploadFragment through the shared single-fragment shell, under the time album
 * title, and passes the intent's extras to the fragment as its arguments.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.MultiPhotoUploadFragment;

public class MultiPhotoUploadActivity extends TimeValleySuperActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return MultiPhotoUploadFragment.class;
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.time_album);
	}
	
}
