/*
 * Shows two tabbed fragments, one for training and one for offline, in a NoSlideViewPager. A
 * TitlePageIndicator draws the tab titles. The indicator's colours come from a resource whose name
 * is given by VoteSDK's Constants.theme_color, and both the indicator and the pager start on page
 * 0.
 */
package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.wellchat.R;
import com.android.wellchat.fragment.OfflineFragment;
import com.android.wellchat.fragment.TrainFragment;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.widget.NoSlideViewPager;
import com.viewpagerindicator.TitlePageIndicator;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;

public class MemberActivity extends ActionBarBaseActivity {
	private NoSlideViewPager mViewPager;
	private VoteListFragmentAdapter fragmentAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		getSupportActionBar().setTitle("爱心助学");
		initViewPager();
	}

	private void initViewPager() {
		mViewPager = (NoSlideViewPager) findViewById(R.id.viewPager);
		// ViewPager raises any limit below 1 to 1, so the page next to the current one is still
		// kept alive.
		mViewPager.setOffscreenPageLimit(0);
		fragmentAdapter = new VoteListFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentAdapter);
		fragmentAdapter.notifyDataSetChanged();
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		// The colour is looked up by name in VoteSDK's package. If no such resource exists,
		// getIdentifier returns 0, and getColor then throws Resources.NotFoundException.
		int color = this.getResources().getIdentifier(Constants.theme_color, "color", VoteSDK.getInstance().getPackageName());
		indicator.setFooterColor(this.getResources().getColor(color));
		indicator.setTextColor(this.getResources().getColor(color));
		indicator.setSelectedColor(this.getResources().getColor(color));
		indicator.setSelectedBold(true);
		indicator.setCurrentItem(0);
		mViewPager.setCurrentItem(0);
	}

	private class VoteListFragmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * Both fragments are created once with the adapter, and getItem returns those same
		 * instances each time.
		 */
		private final Fragment[] fragmentArray = new Fragment[] { new TrainFragment(), new OfflineFragment() };

		/**
		 * Titles line up by index with fragmentArray: position 0 gets R.string.train and position
		 * 1 gets R.string.offline.
		 */
		private final int[] Titles = { R.string.train, R.string.offline };

		public VoteListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentArray[position];
		}

		@Override
		public int getCount() {
			// This fixed count must match the lengths of both arrays. getItem and getPageTitle
			// index them directly.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return getString(Titles[position]);
		}
	}
}
