package com.android.wellchat.bean;

/**
 * One child of the account, as offered in the sign-up menu: the name shown and the user id sent.
 */
public class StudentBean {
    private String username;
    private int userid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
