package com.obtelor.android.project.readKids.data.bean;

/**
 * Reply to a submitted change: only the common status and message.
 */
public class SendMessageResult extends BaseData {

}
