/*
 * Base class for the app's fragments. It exposes the Sherlock action bar when the host activity
 * provides one, and it reports each resume and pause to the SDK under the concrete subclass's
 * simple name. Subclasses that override onResume or onPause must call super to keep that
 * reporting.
 */
package com.braratia.timevalley.ui.fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.lzdevstructrue.ui.BaseFragment;
import com.braratia.timevalley.TimeValleySDK;

public abstract class TimeValleySuperFragment extends BaseFragment {

	/**
	 * 当前的ActionBar
	 */
	public ActionBar getSupportActionBar() {
		if (getActivity() instanceof SherlockFragmentActivity) {
			SherlockFragmentActivity sherlockFragmentActivity = (SherlockFragmentActivity) getActivity();
			return sherlockFragmentActivity.getSupportActionBar();
		}
		// Any other host gets null, so callers check the result before using it.
		return null;
	}

	/**
	 * 设置ActionBar Text
	 */
	public void setActionBarText(String text) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(text);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面开始
		TimeValleySDK.getInstance().fragmentResume(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面结束
		TimeValleySDK.getInstance().fragmentPause(this.getClass().getSimpleName());
	}
}
