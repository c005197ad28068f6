/*
 * Holds one student's watch record. The user, login and watch ids are ints, and the names, class,
 * serial number, phone number and watch type are strings. Every field has a plain getter and
 * setter, so the object is filled and read one field at a time. Instances are collected in a list
 * by StudentWatchListJsonBean.
 */
package com.android.wellchat.bean;

public class StudentWatchJsonBean {
        private String bytalkjid;
        private String classname;
        /**
         * These int ids, like userid and watchid, read as 0 when never set, so a real id of 0
         * cannot be told apart from a missing one.
         */
        private int loginid;
        private String nickname;
        /**
         * Serial and phone numbers are Strings, so leading zeros and non-digit characters are kept
         * exactly as given.
         */
        private String serialno;
        private String telephoneno;
        private int userid;
        private String username;
        private int watchid;
        private String watchtype;

        public String getBytalkjid() {
            return bytalkjid;
        }

        public void setBytalkjid(String bytalkjid) {
            this.bytalkjid = bytalkjid;
        }

        public String getClassname() {
            return classname;
        }

        public String getWatchtype() {
            return watchtype;
        }

        public void setWatchtype(String watchtype) {
            this.watchtype = watchtype;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public int getLoginid() {
            return loginid;
        }

        public void setLoginid(int loginid) {
            this.loginid = loginid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSerialno() {
            return serialno;
        }

        public void setSerialno(String serialno) {
            this.serialno = serialno;
        }

        public String getTelephoneno() {
            return telephoneno;
        }

        public void setTelephoneno(String telephoneno) {
            this.telephoneno = telephoneno;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getWatchid() {
            return watchid;
        }

        public void setWatchid(int watchid) {
            this.watchid = watchid;
        }
    }
