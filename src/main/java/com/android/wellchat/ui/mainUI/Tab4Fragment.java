/*
 * Hosts a ViewPager whose pages come from Tab4FragmentAdapter. The adapter is built once in
 * onCreate on the child fragment manager, so its pages belong to this fragment, and each
 * onCreateView inflates a new layout and attaches that same adapter. setSelectItem switches the
 * page and needs onCreateView to have run first, because mViewPager is only assigned there.
 */
package com.android.wellchat.ui.mainUI;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;

/**
 * 我的子界面
 *
 */
public class Tab4Fragment extends BaseSherlockFragment {

	private Tab4FragmentAdapter fragmentAdapter;
	private ViewPager mViewPager;
	private View rootView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity ac = getActivity();
	    fragmentAdapter = new Tab4FragmentAdapter(ac, getChildFragmentManager());

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LZL.e("*** onCreateView *****");
		
		rootView = inflater.inflate(R.layout.ac_main_fg_tab4, container, false);
		
		initViewPager();
		
		return rootView;
	}
	
	private void initViewPager(){
		
		mViewPager = (ViewPager) rootView.findViewById(R.id.tab4ViewPager);
		mViewPager.setAdapter(fragmentAdapter);
		fragmentAdapter.notifyDataSetChanged();
	}
	
	
	public void setSelectItem(int item){
		mViewPager.setCurrentItem(item);
	}

}
