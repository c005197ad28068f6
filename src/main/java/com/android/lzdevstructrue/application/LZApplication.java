/*
 * Stores the Application instance in a static field during onCreate so code without a Context,
 * such as the DAO and file helpers, can reach one, and installs LZExceptionHandler at startup.
 */
package com.android.lzdevstructrue.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class LZApplication extends MultiDexApplication {
	private static LZApplication appContext;
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		LZExceptionHandler.getInstance().init(this);
	}
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
