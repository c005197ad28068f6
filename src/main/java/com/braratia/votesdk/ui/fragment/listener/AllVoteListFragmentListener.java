/*
 * Callback contract through which the all-votes list screen receives a synced vote list and
 * further pages of votes.
 */
package com.braratia.votesdk.ui.fragment.listener;

import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.votesdk.dao.model.ClientVoteModel;

import java.util.List;

public interface AllVoteListFragmentListener extends ControllerListener {
    void onSyncSelfVoteList(List<ClientVoteModel> clientVoteModelList);

    void onLoadMoreVoteList(List<ClientVoteModel> clientVoteModelList);
}
