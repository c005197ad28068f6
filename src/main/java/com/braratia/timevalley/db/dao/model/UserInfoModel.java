/*
 * Plain holder of four String fields, userid, ownerjid, nickname and avatarurl, with getters and
 * setters only.
 */
package com.braratia.timevalley.db.dao.model;

/**
 * 用户信息模型
 */
public class UserInfoModel {

    /**
     * The String key that the one-argument constructor sets on its own, leaving the other fields
     * null.
     */
    private String userid;
    private String ownerjid;
    private String nickname;
    private String avatarurl;

    public UserInfoModel() {
    }

    public UserInfoModel(String userid) {
        this.userid = userid;
    }

    /**
     * Arguments are stored as given, in the order userid, ownerjid, nickname, avatarurl, without
     * checks.
     */
    public UserInfoModel(String userid, String ownerjid, String nickname, String avatarurl) {
        this.userid = userid;
        this.ownerjid = ownerjid;
        this.nickname = nickname;
        this.avatarurl = avatarurl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOwnerjid() {
        return ownerjid;
    }

    public void setOwnerjid(String ownerjid) {
        this.ownerjid = ownerjid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

}
