/*
 * Displays the list of all votes, with pull-to-refresh, paging and in-place vote submission.
 * initData asks the controller for a server sync and registers a loader whose onLoadFinished fills
 * voteListAdapter. The controller's results come back through the VoteListFragmentListener
 * methods, where a non-empty sync forces that loader to reload. A pull-up, or reaching the last
 * row, asks the controller for more items and passes the current row count. onEvent patches the
 * list when a vote is created or submitted.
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
import com.braratia.votesdk.ui.controller.AllVoteListFragmentController;
import com.braratia.votesdk.ui.fragment.listener.VoteListFragmentListener;
import com.braratia.votesdk.ui.loader.AllVoteListLoader;
import com.braratia.votesdk.ui.loader.SelfVoteListLoader;
import com.braratia.votesdk.utils.RecodePlayerManager;

import java.util.List;

public class AllVoteListFragment extends BaseFragment implements VoteListFragmentListener {

    private PullToRefreshListView lv_votelist;
    private VoteListAdapter voteListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call, and later calls return the kept view, so listeners
        // are not added twice and the initial sync and loader setup run once per instance.
        // findViews and initView must run first, because setListener and initData use the list and
        // adapter they create.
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
    protected AllVoteListFragmentController getController() {
        return (AllVoteListFragmentController) controller;
    }

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void findViews() {
        lv_votelist = (PullToRefreshListView) mContextView.findViewById(R.id.lv_votelist);
        // The same 8dp value, converted to pixels, serves as the divider height and as the left,
        // right and bottom padding. With the transparent divider it becomes a plain gap between
        // items.
        int padding = MeasureUtil.getInstance().dip2px(8);
        lv_votelist.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        lv_votelist.getRefreshableView().setDividerHeight(padding);
        lv_votelist.getRefreshableView().setVerticalScrollBarEnabled(false);
        lv_votelist.getRefreshableView().setPadding(padding, 0, padding, padding);
        lv_votelist.setShowIndicator(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    private void initView() {
        voteListAdapter = new VoteListAdapter(lv_votelist.getRefreshableView());
        lv_votelist.getRefreshableView().setAdapter(voteListAdapter);
    }

    @Override
    protected void setListener() {
        lv_votelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Releases the shared audio player before the list is re-synced.
                RecodePlayerManager.getInstance().destory();
                getController().syncAllVoteList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Passes the number of rows already shown. For example, with 20 rows the
                // controller receives 20.
                getController().loadMoreVoteList(voteListAdapter.getCount());
            }
        });

        lv_votelist.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                int count = voteListAdapter.getCount();
                // Automatic loading happens only once at least 20 rows are present. With 12 rows
                // nothing is requested; with 20, loadMoreVoteList(20) is called.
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
        getController().syncAllVoteList();
        // Loader IDs are scoped to this fragment's LoaderManager. The ID taken from
        // SelfVoteListLoader here names the AllVoteListLoader built in onCreateLoader, and
        // onSyncSelfVoteList looks it up by the same ID.
        getLoaderManager().initLoader(SelfVoteListLoader.ID, null, new LoaderManager.LoaderCallbacks<List<ClientVoteModel>>() {
            @Override
            public Loader<List<ClientVoteModel>> onCreateLoader(int id, Bundle bundle) {
                return new AllVoteListLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<List<ClientVoteModel>> loader, List<ClientVoteModel> data) {
                // Every load result stops the refresh spinner. An empty result starts another
                // server sync instead of clearing the adapter, so the rows already shown stay in
                // place.
                lv_votelist.onRefreshComplete();
                //本地没有数据时从服务器同步
                if (data.size() == 0) {
                    getController().syncAllVoteList();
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
                    // Inserts the new vote at the top of the list.
                    voteListAdapter.addItem(0, handleVoteEvent.getClientVoteModel());
                    break;
                //提交投票
                case 1:
                    // Only redraws the rows; the list contents are not reloaded.
                    voteListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMoreVoteList(List<ClientVoteModel> clientVoteModelList) {
        // A null or empty batch adds nothing but still ends the refresh, so the pull-up footer
        // does not keep spinning.
        if (clientVoteModelList != null && !clientVoteModelList.isEmpty()) {
            voteListAdapter.addAll(clientVoteModelList);
        }
        lv_votelist.onRefreshComplete();
    }

    @Override
    public void onSyncSelfVoteList(List<ClientVoteModel> clientVoteModelList) {
        lv_votelist.onRefreshComplete();
        // A non-empty sync result is not shown directly. It makes the local loader reload, and
        // onLoadFinished then fills the adapter. A null or empty result clears all rows.
        if (clientVoteModelList != null && !clientVoteModelList.isEmpty()) {
            getLoaderManager().getLoader(SelfVoteListLoader.ID).forceLoad();
        } else {
            voteListAdapter.removeAll();
        }
    }

    @Override
    public void onReplyVote(ClientVoteModel clientVoteModel, boolean result) {
        Toast.makeText(getActivity(), result ? R.string.reply_vote_success : R.string.reply_vote_failure, Toast.LENGTH_SHORT).show();
    }
}
