/*
 * Callback contract for the vote list screen: replying to a vote with a friend flag, and receiving
 * a synced vote list and further loaded pages.
 */
package com.braratia.votesdk.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.votesdk.dao.model.ClientVoteModel;

import java.util.List;

public interface VoteListFragmentListener extends ControllerListener {
    /***回复**/
    void onReplyVote(ClientVoteModel clientVoteModel, boolean isReplyFriend);

    void onSyncSelfVoteList(List<ClientVoteModel> clientVoteModelList);

    void onLoadMoreVoteList(List<ClientVoteModel> clientVoteModelList);
}
