/*
 * Background task that times a call to Vitamio.isInitialized with the application context and logs
 * the elapsed milliseconds; the task's result is true whatever that call returns.
 */
package com.braratia.timevalley.service.task;

import android.app.Activity;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;

import io.vov.vitamio.Vitamio;

public abstract class CheckVitamioTask extends SafeAsyncTask<Object, Object, Boolean> {
    private final Activity activity;
    public CheckVitamioTask(Activity activity){
        this.activity = activity;
    }

    @Override
    protected Boolean run(Object... params) {
        // Wall-clock timing around the check; the difference is logged through LZL at error level.
        long startTime = System.currentTimeMillis();
        Vitamio.isInitialized(LZApplication.getAppContext());
        long endTime = System.currentTimeMillis();
        LZL.e("VitamioVideo spend time = %d",endTime-startTime);
        return true;
    }

}
