/*
 * Pager adapter for Tab4Fragment that reports a fixed page count of two through mCount; the
 * constructor does not keep its activity argument, and getItem logs each position it is asked for.
 */
package com.android.wellchat.ui.mainUI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.lzdevstructrue.utillog.LZL;

/**
 * 我的子界面 适配器
 *
 */
class Tab4FragmentAdapter extends FragmentPagerAdapter {
	
	private int mCount = 2;
	
	public Tab4FragmentAdapter(FragmentActivity ac, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		LZL.e("***AC_Main_FGTab4FragmentAdapter getItem getItem *****" + position);
		return null;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

}
