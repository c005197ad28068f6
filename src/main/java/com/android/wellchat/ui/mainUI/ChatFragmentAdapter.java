package com.android.wellchat.ui.mainUI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;

/**
 * 通讯ChatFragment对应的adapter
 * 为每个页面对应分配fragment
 * 
 */
class ChatFragmentAdapter extends FragmentPagerAdapter {
	protected final String[] fragmentTitles;

	private int mCount = 0;

	public ChatFragmentAdapter(FragmentActivity ac, FragmentManager fm) {
		super(fm);

		fragmentTitles = ac.getResources().getStringArray(
				R.array.tab_fragment1_childtabtiltes);
		mCount = fragmentTitles.length;
	}

	/*
	 * 按位置返回对应的子fragment
	 */
	@Override
	public Fragment getItem(int position) {
		LZL.e("*** getItem getItem getItem getItem getItem *****");
		if (position == 2) {
			return ChatNotificationFragment.newInstance();
		} else if (position == 0) {
			return ChatLinkedManFragment.newInstance();
		} else {
			return ChatAfficheFragment.newInstance();
		}
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragmentTitles[position % fragmentTitles.length];
	}
}
