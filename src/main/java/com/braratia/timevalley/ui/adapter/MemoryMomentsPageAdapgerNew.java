/*
 * Turns each memory moment into one detail page for a pager nested in a
 * MemoryEventGalleryFragmentNew, whose child fragment manager holds the pages.
 */
package com.braratia.timevalley.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.fragment.MemoryEventGalleryFragmentNew;
import com.braratia.timevalley.ui.fragment.MemoryMomentDetailFragment;

/**
 * 回忆详情页
 */
public class MemoryMomentsPageAdapgerNew extends FragmentPagerAdapter {

    private final MemoryMomentModel[] momentModelArray;
    private MemoryEventGalleryFragmentNew memoryEventGalleryFragment;

    public MemoryMomentsPageAdapgerNew(MemoryEventGalleryFragmentNew memoryEventGalleryFragment, MemoryMomentModel[] momentModelArray) {
        super(memoryEventGalleryFragment.getChildFragmentManager());
        this.momentModelArray = momentModelArray;
        this.memoryEventGalleryFragment = memoryEventGalleryFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the array directly and stays below getCount, the array length; each
        // new page also receives the gallery fragment.
        return new MemoryMomentDetailFragment(momentModelArray[position], memoryEventGalleryFragment);
    }

    @Override
    public int getCount() {
        return momentModelArray.length;
    }
}
