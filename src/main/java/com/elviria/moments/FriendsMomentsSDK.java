/*
 * Process-wide entry point. init creates the single instance, which holds the application context
 * and an optional StatisticsListener, and registers four DAO and model pairs with
 * DatabaseDaoHelper. getInstance throws until init has run, so init must come before any other
 * use, including the lifecycle calls made by MomentsSuperActivity. The activity and fragment hooks
 * forward to the listener and do nothing without one. DataConfiguration is stored as JSON through
 * ConfigurationSharedPreference, so it persists across process restarts.
 */
package com.elviria.moments;

import android.app.Activity;
import android.content.Context;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.timevalley.DataConfiguration;
import com.google.gson.Gson;
import com.elviria.moments.db.CommentDao;
import com.elviria.moments.db.IndividualInfoDao;
import com.elviria.moments.db.TalkingDao;
import com.elviria.moments.db.TalkingNewOldId;
import com.elviria.moments.db.TalkingNewOldIdDao;
import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.Talking;

public class FriendsMomentsSDK{

	private static FriendsMomentsSDK mFriendsMomentsSDK;
	private Context mContext;
	private StatisticsListener statisticsListener;
	private DataConfiguration dataConfiguration;

	public static FriendsMomentsSDK getInstance() {
		if (mFriendsMomentsSDK == null) {
			// Thrown whenever init has not yet been called.
			throw new IllegalArgumentException("Does a referenced variable a value that is unset runing");
		}
		return mFriendsMomentsSDK;

	}

	private FriendsMomentsSDK(Context context,StatisticsListener statisticsListener) {
		// Keeps the application context, not the passed one, so the static instance does not hold
		// on to a short-lived Activity.
		this.mContext = context.getApplicationContext();
		this.statisticsListener = statisticsListener;
	}

	public Context getContext() {
		if (mContext == null) {
			throw new IllegalStateException("ApplicationContext is null");
		}
		return mContext;
	}

	public static void init(Context context,StatisticsListener statisticsListener) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null.");
		}
		// The null check and the creation both happen under the class lock. Concurrent init calls
		// therefore create one instance and run initDB once, and later calls are ignored, even
		// when they pass a different listener.
		synchronized (FriendsMomentsSDK.class) {
			if (mFriendsMomentsSDK == null) {
				mFriendsMomentsSDK = new FriendsMomentsSDK(context,statisticsListener);
				initDB();
			}
		}
	}
	
	
	/**
	 * A null argument is ignored, leaving both the cached field and the stored JSON as they were.
	 */
	public synchronized void setDataConfiguration(DataConfiguration dataConfiguration){
		if(null != dataConfiguration){
			this.dataConfiguration = dataConfiguration;
			Gson gson  = new Gson();
			String data = gson.toJson(dataConfiguration);
			ConfigurationSharedPreference c = new ConfigurationSharedPreference(getContext());
			c.putWebData(data);
		}
	}

	public synchronized DataConfiguration getDataConfiguration(){
		ConfigurationSharedPreference c = new ConfigurationSharedPreference(getContext());
		
		String  data = c.getWebData();
		Gson gson  = new Gson();
		// Each call re-reads the stored JSON and replaces the cached field, so a value saved
		// before a process restart is returned afterwards.
		dataConfiguration = gson.fromJson(data,DataConfiguration.class);
		return dataConfiguration;
	}
	

	public void activityCreate(Activity activity) {
		if (statisticsListener != null)
			statisticsListener.onActivityCreate(activity);
	}

	public void activityDestory(Activity activity) {
		if (statisticsListener != null)
			statisticsListener.onActivityDestory(activity);
	}

	public void activityResume(Context context, String activityName) {
		if (statisticsListener != null)
			statisticsListener.onActivityResume(context,activityName);
	}

	public void activityPause(Context context, String activityName) {
		if (statisticsListener != null)
			statisticsListener.onActivityPause( context,activityName);
	}

	public void fragmentResume(String fragmentName) {
		if (statisticsListener != null)
			statisticsListener.onFragmentResume(fragmentName);
	}

	public void fragmentPause(String fragmentName) {
		if (statisticsListener != null)
			statisticsListener.onFragmentPause(fragmentName);
	}

	public interface StatisticsListener {
		void onActivityCreate(Activity activity);

		void onActivityDestory(Activity activity);

		void onActivityResume(Context context,String activityName);

		void onActivityPause(Context context,String activityName);

		void onFragmentResume(String fragmentName);

		void onFragmentPause(String fragmentName);
	}

	/**
	 * Registers each DAO class with the model class it persists; init calls this only when it
	 * creates the instance.
	 */
	public static void initDB() {
		DatabaseDaoHelper.register(IndividualInfoDao.class, IndividualInfo.class);
		DatabaseDaoHelper.register(TalkingDao.class, Talking.class);
		DatabaseDaoHelper.register(CommentDao.class, Comment.class);
		DatabaseDaoHelper.register(TalkingNewOldIdDao.class, TalkingNewOldId.class);
	}
}
