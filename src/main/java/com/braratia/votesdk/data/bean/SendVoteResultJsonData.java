/*
 * Data part of the send-vote response, carrying the new vote's id as a string.
 */
package com.braratia.votesdk.data.bean;

public class SendVoteResultJsonData {

    /*"voteid": "参数名:消息id"*/

    private String voteid;

    public String getVoteid() {
        return voteid;
    }

    public void setVoteid(String voteid) {
        this.voteid = voteid;
    }
}
