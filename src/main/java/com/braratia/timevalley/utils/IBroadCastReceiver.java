/*
 * Base receiver that exposes the app's resource package name as AC_SUFFER. The name is read when
 * the class loads, so TimeValleySDK must have a context by then.
 */
package com.braratia.timevalley.utils;

import android.content.BroadcastReceiver;

import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;

public abstract class IBroadCastReceiver extends BroadcastReceiver {
    public final static String AC_SUFFER = TimeValleySDK.getInstance().getContext().getResources().getResourcePackageName(R.string.app_name);
}
