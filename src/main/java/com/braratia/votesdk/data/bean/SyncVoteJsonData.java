/*
 * Holds one vote record as it appears in vote-list responses: sender, title, deadline, send time,
 * attached files, options and result. Gson fills the fields by name, and the getters and setters
 * expose them unchanged.
 */
package com.braratia.votesdk.data.bean;

import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;

import java.util.List;

public class SyncVoteJsonData {

    private String sendernickname;
    private String userid;
    private String title;
    /**
     * An int in the JSON, which stays 0 when the key is absent.
     */
    private int doublecheck;
    /**
     * Starts as an empty string, so a response without a deadline yields "" rather than null,
     * because Gson runs the implicit no-arg constructor first. An explicit JSON null still
     * overwrites it with null.
     */
    private String deadline = "";
    /**
     * Nested JSON arrays are mapped straight into ClientVoteFileModel and ClientVoteItemBean
     * instances from other SDK packages.
     */
    private List<ClientVoteFileModel> fileList;
    private List<ClientVoteItemBean> voteItemsList;
    private String voteid;
    /**
     * Send time and result are kept as raw strings and are not parsed here.
     */
    private String sendtime;
    private String voteresult;

    public String getVoteid() {
        return voteid;
    }

    public void setVoteid(String voteid) {
        this.voteid = voteid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getDoublecheck() {
        return doublecheck;
    }

    public void setDoublecheck(int doublecheck) {
        this.doublecheck = doublecheck;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getSendernickname() {
        return sendernickname;
    }

    public void setSendernickname(String sendernickname) {
        this.sendernickname = sendernickname;
    }

    public List<ClientVoteFileModel> getFileList() {
        return fileList;
    }

    public void setFileList(List<ClientVoteFileModel> fileList) {
        this.fileList = fileList;
    }

    public List<ClientVoteItemBean> getVoteItemsList() {
        return voteItemsList;
    }

    public void setVoteItemsList(List<ClientVoteItemBean> voteItemsList) {
        this.voteItemsList = voteItemsList;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getVoteresult() {
        return voteresult;
    }

    public void setVoteresult(String voteresult) {
        this.voteresult = voteresult;
    }
}
