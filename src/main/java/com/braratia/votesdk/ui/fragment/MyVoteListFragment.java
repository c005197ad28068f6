/*
 * Shows the current user's own votes, with pull-to-refresh, paging and in-place vote submission. A
 * SelfVoteListLoader registered in initData delivers the votes, and its onLoadFinished fills
 * voteListAdapter. When it finds none, the controller is asked to sync from the server. The
 * controller answers through the VoteListFragmentListener methods: a non-empty sync forces the
 * loader to reload, paged batches are appended, and reply results show a message. onEvent keeps
 * the list in step with votes that are created or submitted.
 */
package com.braratia.votesdk.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.ui.BaseFragment;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.event.HandleVoteEvent;
import com.braratia.votesdk.ui.adapter.VoteListAdapter;
import com.braratia.votesdk.ui.controller.MyVoteListFragmentController;
import com.braratia.votesdk.ui.fragment.listener.VoteListFragmentListener;
import com.braratia.votesdk.ui.loader.SelfVoteListLoader;
import com.braratia.votesdk.utils.RecodePlayerManager;

import java.util.List;

/**
 * 我的投票
 */
public class MyVoteListFragment extends BaseFragment implements VoteListFragmentListener {

    private PullToRefreshListView lv_votelist;
    private VoteListAdapter voteListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners and data setup run only while no view is kept; after that the kept view
        // is returned, so the loader is registered once per instance. findViews and initView must
        // come before setListener, which attaches a listener to voteListAdapter.
        if (mContextView == null) {
            mContextView = inflater.inflate(R.layout.fragment_votelist, container, false);
            findViews();
            initView();
            setListener();
            initData();
        }
        return mContextView;
    }

    @Override
    protected MyVoteListFragmentController getController() {
        return (MyVoteListFragmentController) controller;
    }

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void findViews() {
        lv_votelist = (PullToRefreshListView) mContextView.findViewById(R.id.lv_votelist);
        // 8dp converted to pixels, used for the divider gap and for the side and bottom padding,
        // so items sit inset from the edges.
        int padding = MeasureUtil.getInstance().dip2px(8);
        lv_votelist.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        lv_votelist.getRefreshableView().setDividerHeight(padding);
        lv_votelist.getRefreshableView().setVerticalScrollBarEnabled(false);
        lv_votelist.getRefreshableView().setPadding(padding, 0, padding, padding);
        lv_votelist.setShowIndicator(false);

    }

    private void initView() {
        voteListAdapter = new VoteListAdapter(lv_votelist.getRefreshableView());
        lv_votelist.getRefreshableView().setAdapter(voteListAdapter);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {}

    @Override
    protected void setListener() {
        lv_votelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                RecodePlayerManager.getInstance().destory();
                // Unlike the first load, a pull-down always goes to the server, and the shared
                // player is stopped before it does.
                getController().syncSelfVoteList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The current row count is handed to the controller. For example, 35 rows shown
                // means loadMoreVoteList(35).
                getController().loadMoreVoteList(voteListAdapter.getCount());
            }
        });

        lv_votelist.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                int count = voteListAdapter.getCount();
                // Below 20 rows, reaching the end does nothing, so a short list such as 7 rows
                // never starts paging on its own; a pull-up still can.
                if (count >= 20) {
                    getController().loadMoreVoteList(count);
                }
            }
        });

        voteListAdapter.setOnSubmitButtonClickListener(new VoteListFragment.OnSubmitButtonClickListener() {
            @Override
            public void onClick(ClientVoteModel clientVoteModel, Integer[] voteids) {
                getController().replyVote(voteids, clientVoteModel);
            }
        });
    }

    private void initData() {
        // Unlike the all-votes list, no server sync is requested up front. A sync happens only if
        // the loader returns an empty list.
        getLoaderManager().initLoader(SelfVoteListLoader.ID, null, new LoaderManager.LoaderCallbacks<List<ClientVoteModel>>() {
            @Override
            public Loader<List<ClientVoteModel>> onCreateLoader(int id, Bundle bundle) {
                return new SelfVoteListLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<List<ClientVoteModel>> loader, List<ClientVoteModel> data) {
                // Every load result ends a running refresh, including the reload forced by
                // onSyncSelfVoteList.
                lv_votelist.onRefreshComplete();
                //本地没有数据时从服务器同步
                if (data.size() == 0) {
                    getController().syncSelfVoteList();
                } else {
                    voteListAdapter.setData(data);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<ClientVoteModel>> loader) {
            }
        });
    }

    @Override
    public void onEvent(BaseEvent event) {
        if (event instanceof HandleVoteEvent) {
            HandleVoteEvent handleVoteEvent = (HandleVoteEvent) event;
            switch (handleVoteEvent.eventCode) {
                //新增投票
                case 0:
                    // A newly created vote goes to position 0, the top of the list.
                    voteListAdapter.addItem(0, handleVoteEvent.getClientVoteModel());
                    break;
                //提交投票
                case 1:
                    // The rows are just redrawn; nothing is reloaded.
                    voteListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMoreVoteList(List<ClientVoteModel> clientVoteModelList) {
        // Appends only non-empty batches. The refresh is ended in every case, so the footer does
        // not keep spinning.
        if (clientVoteModelList != null && !clientVoteModelList.isEmpty()) {
            voteListAdapter.addAll(clientVoteModelList);
        }
        lv_votelist.onRefreshComplete();
    }

    @Override
    public void onSyncSelfVoteList(List<ClientVoteModel> clientVoteModelList) {
        lv_votelist.onRefreshComplete();
        // After a successful sync, the adapter is not filled from the list passed in. Instead,
        // forceLoad reruns the loader and onLoadFinished delivers the rows. A null or empty sync
        // result empties the list.
        if (clientVoteModelList != null && !clientVoteModelList.isEmpty()) {
            getLoaderManager().getLoader(SelfVoteListLoader.ID).forceLoad();
        } else {
            voteListAdapter.removeAll();
        }
    }

    @Override
    public void onReplyVote(ClientVoteModel clientVoteModel, boolean result) {
        // The message text depends only on the result flag.
        Toast.makeText(getActivity(), result ? R.string.reply_vote_success:R.string.reply_vote_failure, Toast.LENGTH_SHORT).show();
    }
}
