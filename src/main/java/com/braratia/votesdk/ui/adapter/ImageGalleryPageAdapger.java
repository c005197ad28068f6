/*
 * Serves one ImageGalleryDetailFragment per page, pairing the remote and local URL at the same
 * index.
 */
package com.braratia.votesdk.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braratia.votesdk.ui.fragment.ImageGalleryDetailFragment;

import java.util.ArrayList;

public class ImageGalleryPageAdapger extends FragmentPagerAdapter{

	/**
	 * The adapter keeps its own copies of the caller's lists. The page count follows remoteUrls,
	 * so localUrls needs at least as many entries.
	 */
	private final ArrayList<String> remoteUrls = new ArrayList<String>();
	private final ArrayList<String> localUrls = new ArrayList<String>();
	
	public ImageGalleryPageAdapger(FragmentManager fm,ArrayList<String> remoteUrls,ArrayList<String> localUrls) {
		super(fm);
		this.remoteUrls.clear();
		this.remoteUrls.addAll(remoteUrls);
		
		this.localUrls.clear();
		this.localUrls.addAll(localUrls);
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built each time the pager asks for a page.
		return new ImageGalleryDetailFragment(remoteUrls.get(position), localUrls.get(position));
	}

	@Override
	public int getCount() {
		return remoteUrls.size();
	}


}
