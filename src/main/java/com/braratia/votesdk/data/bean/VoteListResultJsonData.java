/*
 * Data part shared by both vote-list responses: a list of SyncVoteJsonData records, left null when
 * the key is missing.
 */
package com.braratia.votesdk.data.bean;

import java.util.List;

public class VoteListResultJsonData {

    private List<SyncVoteJsonData> list;

    public List<SyncVoteJsonData> getList() {
        return list;
    }

    public void setList(List<SyncVoteJsonData> list) {
        this.list = list;
    }
}
