/*
 * Gives a ViewPager one MemoryMomentDetailFragment per moment in a fixed array, nested under the
 * gallery fragment's child FragmentManager.
 */
package com.braratia.timevalley.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.fragment.Class_MemoryEventGalleryFragment;
import com.braratia.timevalley.ui.fragment.MemoryMomentDetailFragment;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventGalleryFragmentListener;

/**
 * 素材显示信息，用来做viewPager显示
 */
public class ClassMemoryMomentsPageAdapger extends FragmentPagerAdapter {
    private final MemoryMomentModel[] momentModelArray;

    private MemoryEventGalleryFragmentListener memoryEventGalleryActivityListener;

    public ClassMemoryMomentsPageAdapger(
            Class_MemoryEventGalleryFragment memoryEventGalleryFragment,
            MemoryMomentModel[] momentModelList) {
        // Using the child manager keeps the page fragments tied to the gallery fragment's
        // lifecycle.
        super(memoryEventGalleryFragment.getChildFragmentManager());
        this.momentModelArray = momentModelList;
        // The gallery fragment itself acts as the listener that every page receives.
        this.memoryEventGalleryActivityListener = memoryEventGalleryFragment;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when the page's fragment isn't already held by the
        // manager.
        return new MemoryMomentDetailFragment(momentModelArray[position],
                memoryEventGalleryActivityListener);
    }

    @Override
    public int getCount() {
        // The page count is fixed by the array given to the constructor.
        return momentModelArray.length;
    }

}
