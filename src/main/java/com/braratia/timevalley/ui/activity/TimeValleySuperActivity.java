/*
 * Base class for single-fragment screens: each subclass supplies a fragment class and a title, and
 * onCreate builds the window, the action bar and that fragment inside R.id.ll_fragment. The
 * intent's extras become the fragment's arguments. Each lifecycle step is reported to the
 * TimeValleySDK singleton along with this class's simple name. Subclasses call super.onCreate
 * first and may restyle the action bar inside getActionBarTitle, because onCreate calls it.
 */
package com.braratia.timevalley.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;

public abstract class TimeValleySuperActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TimeValleySDK.getInstance().finishActivity(getClass().getSimpleName());
		if (!Constants.Has_ActionBar) {
			// A window feature must be requested before content is set, so the title bar is
			// removed here, ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		TimeValleySDK.getInstance().activityCreate(this);
		setContentView(R.layout.activity_common);
		if (Constants.Has_ActionBar) {
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.nav_bar_bg));
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// getActionBarTitle is called twice; a null or empty title leaves the action bar's
			// default title in place.
			if (!TextUtils.isEmpty(getActionBarTitle())) {
				getSupportActionBar().setTitle(getActionBarTitle());
			}
		}
		// On recreation the fragment manager restores the earlier fragment, so a new one is added
		// only on a fresh start; adding one every time would stack a duplicate.
		if (savedInstanceState == null) {
		try {
			Bundle extras = getIntent().getExtras();
			// The fragment class needs a public no-argument constructor. If creation or the
			// transaction fails, the exception is printed and the container stays empty.
			Fragment fragment = getFragmentClz().newInstance();
			if(extras!=null){
				fragment.setArguments(extras);
			}
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.ll_fragment, fragment);
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	}

	abstract public Class<? extends Fragment> getFragmentClz();

	abstract public String getActionBarTitle();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TimeValleySDK.getInstance().activityDestory(this);
	}

	@Override
	protected void onResume() {
	    super.onResume();
		TimeValleySDK.getInstance().activityResume(this, getClass().getSimpleName());
	}

	@Override
    protected void onPause() {
        super.onPause();
        TimeValleySDK.getInstance().activityPause(this, getClass().getSimpleName());
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate finishes the screen; any other item returns false.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}

	public void goBack(View view) {
		finish();
	}
}
