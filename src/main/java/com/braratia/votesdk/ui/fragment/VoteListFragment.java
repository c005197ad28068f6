/*
 * Hosts the two vote lists as swipeable pages under a title indicator, and manages the shared
 * audio player around them. initViewPager builds the pager once per kept view, with
 * MyVoteListFragment at page 0 and AllVoteListFragment at page 1. It colors the indicator with a
 * theme color looked up by name. The player is stopped when this fragment stops and released when
 * it is destroyed.
 */
package com.braratia.votesdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.BaseFragment;
import com.viewpagerindicator.TitlePageIndicator;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.utils.RecodePlayerManager;

public class VoteListFragment extends BaseFragment {

    private ViewPager mViewPager;
    private VoteListFragmentAdapter fragmentAdapter;

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected BaseController<?> getController() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContextView == null) {
            mContextView = inflater.inflate(R.layout.fragment_votedisplay, container, false);
            initViewPager();
        }
        return mContextView;
    }

    private void initViewPager() {
        mViewPager = (ViewPager) mContextView.findViewById(R.id.viewPager);
        // ViewPager does not accept a limit below 1 and uses 1 instead, so one page on each side
        // of the current page stays alive.
        mViewPager.setOffscreenPageLimit(0);//默认多保留一页
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        fragmentAdapter = new VoteListFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyDataSetChanged();

        TitlePageIndicator indicator = (TitlePageIndicator) mContextView.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        // Looks up, at runtime, the color resource named by Constants.theme_color in the host's
        // package. getIdentifier returns 0 when no such color exists, and getColor then throws, so
        // the host must define that color.
        int color = getResources().getIdentifier(Constants.theme_color,"color", VoteSDK.getInstance().getPackageName());

        indicator.setFooterColor(getResources().getColor(color));
        indicator.setTextColor(getResources().getColor(color));
        indicator.setSelectedColor(getResources().getColor(color));
        indicator.setSelectedBold(true);
        indicator.setCurrentItem(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        RecodePlayerManager.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecodePlayerManager.getInstance().destory();
    }

    /**
     * Callback for a vote's submit button. Both list fragments register one on VoteListAdapter and
     * pass the model and the chosen ids to their controller's replyVote.
     */
    public static interface OnSubmitButtonClickListener {
        public void onClick(ClientVoteModel clientVoteModel, Integer[] voteids);
    }

    private class VoteListFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Both page fragments are created once with the adapter, and getItem returns these same
         * instances. Positions 0 and 1 must line up with Titles and with the fixed count of 2.
         */
        private final Fragment[] fragmentArray = new Fragment[]{new MyVoteListFragment(), new AllVoteListFragment()};

        private final int[] Titles = new int[]{R.string.vote_self_list, R.string.vote_all_list};

        public VoteListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int id) {
            return fragmentArray[id];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(Titles[position]);
        }
    }
}
