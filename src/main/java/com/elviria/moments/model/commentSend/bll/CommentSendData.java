/*
 * Holds the post and talk ids of a sent comment. Gson fills it from the server reply on success,
 * and the loader builds it from the local comment on failure.
 */
package com.elviria.moments.model.commentSend.bll;

public class CommentSendData {

    private String postid;

    private String talkid;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getTalkid() {
        return talkid;
    }

    public void setTalkid(String talkid) {
        this.talkid = talkid;
    }

    public CommentSendData(String postid, String talkid) {
        super();
        this.postid = postid;
        this.talkid = talkid;
    }

    public CommentSendData() {
        super();
    }

    
}
