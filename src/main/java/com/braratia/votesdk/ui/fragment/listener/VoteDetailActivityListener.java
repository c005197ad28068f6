/*
 * Callback for the vote detail screen to reply to a vote, flagging whether the reply targets a
 * friend.
 */
package com.braratia.votesdk.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.votesdk.dao.model.ClientVoteModel;

public interface VoteDetailActivityListener extends ControllerListener{
    /***回复**/
    void onReplyVote(ClientVoteModel clientVoteModel, boolean isReplyFriend);
}
