/*
 * Supplies Class_ChooseClassFragment as the fragment class to TimeValleySuperActivity, with the
 * chooseclass string as the action bar title.
 */
package com.braratia.timevalley.ui.activity;

import android.support.v4.app.Fragment;

import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.fragment.Class_ChooseClassFragment;

public class Class_ChooseClassActivity extends TimeValleySuperActivity{
	@Override
	public Class<? extends Fragment> getFragmentClz() {
		return Class_ChooseClassFragment.class;
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.chooseclass);
	}

}
