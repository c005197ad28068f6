/*
 * Runs three background jobs for the user's own vote list (loading a further page, syncing the
 * whole list, and replying to a vote) and hands each outcome to the fragment. Each job runs at
 * most one at a time; a call made while its task is running is ignored. Each failure is mapped to
 * a fixed value: load-more gives an empty list, sync gives null, and reply gives false. The
 * fragment therefore has to handle these three outcomes differently.
 */
package com.braratia.votesdk.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.service.task.ReplyVoteTask;
import com.braratia.votesdk.service.task.SelfVoteListLoadMoreTask;
import com.braratia.votesdk.service.task.SelfVoteSyncTask;
import com.braratia.votesdk.ui.fragment.MyVoteListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyVoteListFragmentController extends BaseController<MyVoteListFragment> {

    private SelfVoteListLoadMoreTask selfVoteListLoadMoreTask;
    private SelfVoteSyncTask selfVoteSyncTask;
    private ReplyVoteTask replyVoteTask;

    public MyVoteListFragmentController(MyVoteListFragment context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(selfVoteListLoadMoreTask, true);
        SafeAsyncTask.cancelTask(selfVoteSyncTask, false);
        SafeAsyncTask.cancelTask(replyVoteTask, false);
    }

    public void loadMoreVoteList(int pageCount) {
        // Because a call is dropped while loading runs, its pageCount is lost, not deferred.
        if (!SafeAsyncTask.isRunning(selfVoteListLoadMoreTask)) {
            selfVoteListLoadMoreTask = new SelfVoteListLoadMoreTask(){
                @Override
                public void onSuccess(List<ClientVoteModel> result) {
                    mContext.onLoadMoreVoteList(result);
                }

                @Override
                public void onFailure(Exception e) {
                    // An empty list is passed on failure, so the fragment always gets a non-null
                    // list here.
                    mContext.onLoadMoreVoteList(new ArrayList<ClientVoteModel>(0));
                }
            };
            selfVoteListLoadMoreTask.withPageCount(pageCount).execute();
        }
    }

    public void syncSelfVoteList() {
        if (!SafeAsyncTask.isRunning(selfVoteSyncTask)) {
            selfVoteSyncTask = new SelfVoteSyncTask(){
                @Override
                public void onSuccess(List<ClientVoteModel> result) {
                    mContext.onSyncSelfVoteList(result);
                }

                @Override
                public void onFailure(Exception e) {
                    // Unlike load-more, a sync failure is signalled with null, so
                    // onSyncSelfVoteList must check for null.
                    mContext.onSyncSelfVoteList(null);
                }
            };
            selfVoteSyncTask.execute();
        }
    }

    /**
     * clientVoteModel is final so the callbacks can hand the same vote back, letting the fragment
     * match each result to its vote.
     */
    public void replyVote(Integer[] itemids, final ClientVoteModel clientVoteModel) {
        if (!SafeAsyncTask.isRunning(replyVoteTask)) {
            replyVoteTask = new ReplyVoteTask(){
                @Override
                public void onSuccess(Boolean result) {
                    mContext.onReplyVote(clientVoteModel, result);
                }

                @Override
                public void onFailure(Exception e) {
                    // An exception is reported just like a false result from the task.
                    mContext.onReplyVote(clientVoteModel, false);
                }
            };
            replyVoteTask.withItemid(itemids).withClientVoteModel(clientVoteModel).execute();
        }
    }
}
