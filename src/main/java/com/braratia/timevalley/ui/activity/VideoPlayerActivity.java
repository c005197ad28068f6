/*
 * Shows VideoPlayerFragment through the shared fragment shell; the null title counts as empty in
 * the base class, so no action bar title is set.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.ui.fragment.VideoPlayerFragment;

public class VideoPlayerActivity extends TimeValleySuperActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return VideoPlayerFragment.class;
	}

	@Override
	public String getActionBarTitle() {
		return null;
	}
	
}
