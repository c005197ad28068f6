/*
 * Abstract BroadcastReceiver base whose AC_SUFFER is a random UUID string made once when the class
 * loads, so it differs between runs.
 */
package com.obtelor.android.project.readKids.model;

import android.content.BroadcastReceiver;

import java.util.UUID;

public  abstract class IBroadCastReceiver extends BroadcastReceiver {

    public static final String AC_SUFFER = UUID.randomUUID().toString();

}
