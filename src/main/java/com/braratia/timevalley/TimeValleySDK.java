/*
 * Process-wide entry point of the SDK: init creates one instance holding the application context
 * and an optional statistics listener, and getInstance hands it out afterwards. Activities
 * register themselves in a stack on create and leave it on destroy, so the SDK can finish one kind
 * or all of them; lifecycle calls are also forwarded to the listener. The configuration is cached
 * in memory and mirrored as JSON in ConfigurationSharedPreference. destroy stops the upload
 * service, closes every tracked activity and drops the cached state.
 */
package com.braratia.timevalley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.service.upload.MemoryEventUploadService;
import com.braratia.timevalley.utils.AppFileDirManager;
import com.braratia.timevalley.utils.AvatarShowAdapter;

import java.util.Stack;

public class TimeValleySDK {

    private Context mContext;
    /**
     * Set once by init and never cleared in this class, so getInstance still returns it after
     * destroy.
     */
    private static TimeValleySDK mTimeValleySDK;

    private StatisticsListener statisticsListener;
    private DataConfiguration dataConfiguration;
    /**
     * Holds strong references to live activities until activityDestory, finishActivity or
     * finishAllActivity removes them.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    public interface StatisticsListener {

        void onFragmentResume(String fragmentName);

        void onFragmentPause(String fragmentName);

        void onActivityResume(Context context, String pageName);

        void onActivityPause(Context context, String pageName);

        void onActivityCreate(Activity activity);

        void onActivityDestory(Activity activity);
    }


    private TimeValleySDK(Context context, StatisticsListener statisticsListener) {
        mContext = context.getApplicationContext();
        this.statisticsListener = statisticsListener;
        GreenDaoHelper.getInstance().init();
    }

    public static TimeValleySDK getInstance() {
        if (mTimeValleySDK == null)
            throw new IllegalArgumentException("Does a referenced variable a value that is unset runing");
        return mTimeValleySDK;
    }


    public static void init(Context mContext, StatisticsListener statisticsListener) {
        if (mContext == null)
            throw new IllegalArgumentException("context can not be null.");
        // The lock makes creation happen once even with concurrent callers; later calls, even with
        // another listener, leave the first instance untouched.
        synchronized (TimeValleySDK.class) {
            if (mTimeValleySDK == null) {
                mTimeValleySDK = new TimeValleySDK(mContext, statisticsListener);
            }
        }
    }


    public void destroy() {
        try {
            // Any exception in these three steps is caught and printed, so a failure in an early
            // step skips the steps after it.
            mContext.stopService(new Intent(mContext, MemoryEventUploadService.class));
            finishAllActivity();
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Only the in-memory copy is dropped; the stored JSON stays, so the next
        // getDataConfiguration reloads it.
        dataConfiguration = null;
        AppFileDirManager.destory();
        GreenDaoHelper.destory();
        AvatarShowAdapter.getInstance().destroy();
    }


    public void activityCreate(Activity activity) {
        activityStack.add(activity);
        if (statisticsListener != null) {
            statisticsListener.onActivityCreate(activity);
        }
    }

    public void activityDestory(Activity activity) {
        activityStack.remove(activity);
        if (statisticsListener != null) {
            statisticsListener.onActivityDestory(activity);
        }
    }


    public void finishActivity(String activityName) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().getSimpleName().equals(activityName)) {
                activity.finish();
                // Removing shifts later entries down by one, so i is decremented to revisit the
                // same index; with [A, B, B] and name B, index 1 is cleared twice and the list
                // ends as [A].
                activityStack.remove(i);
                i--;
            }
        }
    }

    public void finishAllActivity() {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            activity.finish();
        }
        // Cleared after the loop rather than inside it, so the loop's indices stay valid while
        // each activity is finished.
        activityStack.clear();
    }

    public void activityResume(Context context, String activityName) {
        if (statisticsListener != null) {
            statisticsListener.onActivityResume(context, activityName);
        }
    }

    public void activityPause(Context context, String activityName) {
        if (statisticsListener != null) {
            statisticsListener.onActivityPause(context, activityName);
        }
    }

    public void fragmentResume(String fragmentName) {
        if (statisticsListener != null) {
            statisticsListener.onFragmentResume(fragmentName);
        }
    }

    public void fragmentPause(String fragmentName) {
        if (statisticsListener != null) {
            statisticsListener.onFragmentPause(fragmentName);
        }
    }

    public Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException("ApplicationContext is null");
        }
        return mContext;
    }

    public String getPackageName() {
        return this.mContext.getPackageName();
    }


    public synchronized void setDataConfiguration(DataConfiguration dataConfiguration) {
        // A null argument is ignored, leaving both the memory copy and the stored JSON as they
        // were.
        if (dataConfiguration != null) {
            this.dataConfiguration = dataConfiguration;
            Gson gson = new Gson();
            String json = gson.toJson(dataConfiguration);
            ConfigurationSharedPreference configurationSharedPreference = new ConfigurationSharedPreference(getContext());
            configurationSharedPreference.putWebData(json);
        }
    }

    /**
     * 获取配置数据，内存中没有时从本地存储读取
     */
    public synchronized DataConfiguration getDataConfiguration() {
        if (dataConfiguration == null) {
            ConfigurationSharedPreference configurationSharedPreference = new ConfigurationSharedPreference(getContext());
            String json = configurationSharedPreference.getWebData();
            Gson gson = new Gson();
            // With nothing stored the preference read yields an empty string, and Gson returns
            // null for empty input, so this method can return null and will retry the read on the
            // next call.
            dataConfiguration = gson.fromJson(json, DataConfiguration.class);
        }
        return dataConfiguration;
    }

}
