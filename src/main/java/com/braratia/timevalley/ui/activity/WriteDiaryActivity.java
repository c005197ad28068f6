/*
 * Shows WriteDiaryFragment through the shared single-fragment shell, under the write diary title,
 * and passes the intent's extras to the fragment as its arguments.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.WriteDiaryFragment;

public class WriteDiaryActivity extends TimeValleySuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return WriteDiaryFragment.class;
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.write_diary);
	}

}
