package com.obtelor.android.project.readKids.data.bean;

/**
 * resultData of the login user reply. The app reads none of its fields, so Gson fills nothing
 * here.
 */
public class LoginUserModelResultData {

}
