/*
 * Relays the all-votes fragment's requests to three background tasks: loading another page,
 * syncing the whole list and replying to a vote. Each task's result goes back to the fragment
 * through its callback methods. Each task is kept in its own field, so a request of a kind that is
 * still running is dropped, and onDestory cancels all three.
 */
package com.braratia.votesdk.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.service.task.AllVoteListLoadMoreTask;
import com.braratia.votesdk.service.task.AllVoteSyncTask;
import com.braratia.votesdk.service.task.ReplyVoteTask;
import com.braratia.votesdk.ui.fragment.AllVoteListFragment;

import java.util.ArrayList;
import java.util.List;

public class AllVoteListFragmentController extends BaseController<AllVoteListFragment> {

	public AllVoteListFragmentController(AllVoteListFragment context) {
		super(context);
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		SafeAsyncTask.cancelTask(allVoteListLoadMoreTask, true);
		SafeAsyncTask.cancelTask(allVoteSyncTask, true);
		SafeAsyncTask.cancelTask(replyVoteTask,false);
	}
	
	private AllVoteListLoadMoreTask allVoteListLoadMoreTask;
	/**
	 * 加载所有投票列表
	 * @param pageCount
	 */
	public void loadMoreVoteList(int pageCount){
		// A second call while a page load is running returns at once, so that call's pageCount is
		// ignored.
		if (SafeAsyncTask.isRunning(allVoteListLoadMoreTask)) {
			return;
		}
		allVoteListLoadMoreTask = new AllVoteListLoadMoreTask() {
			@Override
			public void onSuccess(List<ClientVoteModel> result) {
				mContext.onLoadMoreVoteList(result);
			}
			@Override
			public void onFailure(Exception e) {
				// Failure is reported as an empty list rather than null, so the fragment handles
				// it like a page with no votes.
				mContext.onLoadMoreVoteList(new ArrayList<ClientVoteModel>(0));
			}
		};
		allVoteListLoadMoreTask.withPageCount(pageCount).execute();
	}
	
	private AllVoteSyncTask allVoteSyncTask;
	/**
	 * 获取所有投票列表
	 */
	public void syncAllVoteList(){
		if (SafeAsyncTask.isRunning(allVoteSyncTask)) {
			return;
		}
		allVoteSyncTask = new AllVoteSyncTask() {
			@Override
			public void onSuccess(List<ClientVoteModel> result) {
				mContext.onSyncSelfVoteList(result);
			}
			
			@Override
			public void onFailure(Exception e) {
				// Unlike load-more, failure here passes null, so onSyncSelfVoteList must cope with
				// a null list.
				mContext.onSyncSelfVoteList(null);
			}
		};
		allVoteSyncTask.execute();
	}
	
	private ReplyVoteTask replyVoteTask;
	public void replyVote(Integer[] itemids,ClientVoteModel clientVoteModel){
		if (SafeAsyncTask.isRunning(replyVoteTask)) {
			return;
		}
		replyVoteTask = new ReplyVoteTask() {
			
			@Override
			public void onSuccess(Boolean result) {
				mContext.onReplyVote(clientVoteModel, result);
			}
			
			@Override
			public void onFailure(Exception e) {
				// A failure and a false result both reach onReplyVote as false. The captured
				// clientVoteModel tells the fragment which vote the reply was for.
				mContext.onReplyVote(clientVoteModel,false);
			}
		};
		replyVoteTask.withItemid(itemids).withClientVoteModel(clientVoteModel).execute();
		
	}
}
