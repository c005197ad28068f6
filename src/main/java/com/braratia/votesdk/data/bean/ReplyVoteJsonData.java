/*
 * Holds a vote reply made of the chosen item id, the vote id and the replying user id, with field
 * names matching the JSON keys so that Gson maps them directly.
 */
package com.braratia.votesdk.data.bean;

public class ReplyVoteJsonData {

   /* {"itemid":1,"voteid":2,"userid":"1"}*/

    private int itemid;
    private int voteid;
    private String userid;

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getVoteid() {
        return voteid;
    }

    public void setVoteid(int voteid) {
        this.voteid = voteid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
