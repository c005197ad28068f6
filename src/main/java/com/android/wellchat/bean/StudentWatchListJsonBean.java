/*
 * Wraps a list of student watch records under one studentWatchList field; the list is null until
 * set.
 */
package com.android.wellchat.bean;

import java.util.List;

public class StudentWatchListJsonBean {
    private List<StudentWatchJsonBean> studentWatchList;

    public List<StudentWatchJsonBean> getStudentWatchList() {
        return studentWatchList;
    }

    public void setStudentWatchList(List<StudentWatchJsonBean> studentWatchList) {
        this.studentWatchList = studentWatchList;
    }


}
