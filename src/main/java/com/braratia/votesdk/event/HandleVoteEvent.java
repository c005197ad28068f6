/*
 * Event carrying a ClientVoteModel, with code 0 for a new vote and 1 for a successful reply. The
 * model is attached after construction through the setter, so receivers may find it null.
 */
package com.braratia.votesdk.event;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.votesdk.dao.model.ClientVoteModel;

public class HandleVoteEvent extends BaseEvent {

    public static final int EVENT_NEW_VOTE = 0;
    public static final int EVENT_REPLY_VOTE_SUCCESS = 1;

    private ClientVoteModel clientVoteModel;

    public HandleVoteEvent(int eventCode) {
        super(eventCode);
    }

    public ClientVoteModel getClientVoteModel() {
        return clientVoteModel;
    }

    public void setClientVoteModel(ClientVoteModel clientVoteModel) {
        this.clientVoteModel = clientVoteModel;
    }
}
