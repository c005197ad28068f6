/*
 * Builds one detail page per memory moment for a pager nested in the gallery fragment, using that
 * fragment's child fragment manager, with the moment array setting the page count.
 */
package com.braratia.timevalley.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.fragment.MemoryEventGalleryFragment;
import com.braratia.timevalley.ui.fragment.MemoryMomentDetailFragment;

/**
 * 回忆详情页
 */
public class MemoryMomentsPageAdapger extends FragmentPagerAdapter {

    private final MemoryMomentModel[] momentModelArray;
    private MemoryEventGalleryFragment memoryEventGalleryFragment;

    public MemoryMomentsPageAdapger(MemoryEventGalleryFragment memoryEventGalleryFragment, MemoryMomentModel[] momentModelArray) {
        super(memoryEventGalleryFragment.getChildFragmentManager());
        this.momentModelArray = momentModelArray;
        this.memoryEventGalleryFragment = memoryEventGalleryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // A new detail fragment is created for the moment at this position and given the gallery
        // fragment; FragmentPagerAdapter calls this only for pages it does not already hold.
        return new MemoryMomentDetailFragment(momentModelArray[position], memoryEventGalleryFragment);
    }

    @Override
    public int getCount() {
        return momentModelArray.length;
    }
}
