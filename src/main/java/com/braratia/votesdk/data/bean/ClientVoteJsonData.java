package com.braratia.votesdk.data.bean;

import com.braratia.votesdk.bean.ClientVoteItemBean;

import java.util.List;

/**
 * Body of the request that creates a vote. Gson writes the field names as the keys, so they match
 * the keys of the vote lists (userid, title, doublecheck, deadline, fileList, voteItemsList); name
 * is the sender's nickname and receivers the jids the vote goes to.
 */
public class ClientVoteJsonData {

    private String userid;
    private String name;
    private String title;
    /** 1多选 0单选 */
    private int doublecheck;
    private String deadline;
    private List<ClientVoteFileJsonData> fileList;
    private List<ClientVoteItemBean> voteItemsList;
    private List<String> receivers;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDoublecheck(int doublecheck) {
        this.doublecheck = doublecheck;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setFileList(List<ClientVoteFileJsonData> fileList) {
        this.fileList = fileList;
    }

    public void setVoteItemsList(List<ClientVoteItemBean> voteItemsList) {
        this.voteItemsList = voteItemsList;
    }

    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }
}
