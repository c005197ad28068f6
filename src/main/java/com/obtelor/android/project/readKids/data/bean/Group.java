package com.obtelor.android.project.readKids.data.bean;

/**
 * One entry of the group reply's memberList. The app reads none of its fields, so Gson fills
 * nothing here.
 */
public class Group {

}
