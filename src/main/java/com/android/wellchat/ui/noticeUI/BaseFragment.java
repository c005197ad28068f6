/*
 * Caches each page's root view for the fragment's lifetime. The first onCreateView builds the view
 * and runs the three hooks in a fixed order; later calls return the cached view after detaching it
 * from its old parent. Subclasses supply only the layout id and the hooks.
 */
package com.android.wellchat.ui.noticeUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the recipient pages of SelectContactsActivity. The first time its view is made, the
 * page's layout is inflated, initView finds its views, initData sets up and loadData fetches what
 * the page shows; the pager gets the same view back later, with the choices made on it. mActivity
 * is the activity the page is attached to.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void loadData();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            // savedInstanceState reaches initView only on this first build, and loadData runs
            // last, after initView and initData have prepared what it fills.
            initView(mRootView, savedInstanceState);
            initData();
            loadData();
        } else if (mRootView.getParent() != null) {
            // Still inside the frame the support library wrapped it in the last time.
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }
}
