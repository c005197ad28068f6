/*
 * Sets up the vote SDK once per process and supplies the rest of the SDK with the application
 * context, the package name and a cached DataConfiguration. Creating the instance registers the
 * vote table with the database helper, after which Constants is filled from resources. Lifecycle
 * calls are forwarded to an optional StatisticsListener. The configuration is kept in memory and
 * mirrored as JSON in shared preferences.
 */
package com.braratia.votesdk;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.votesdk.dao.VoteDataBaseHelper;
import com.braratia.votesdk.service.ConfigurationSharedPreference;
import com.braratia.votesdk.utils.AvatarShowAdapter;

/**
 * 初始化投票SDK的一些信息包括数据库、参数
 */
public class VoteSDK {

	public interface StatisticsListener {
		/**
		 * activity 加载
		 */
		public void onActivityCreate(Activity activity);

		/**
		 * activity 销毁
		 */
		public void onActivityDestory(Activity activity);

		/**
		 * activity 开始
		 * 
		 * @param obj
		 *            当前显示的Activity
		 */
		public void onActivityResume(Context obj, String name);

		/**
		 * activity 结束
		 * 
		 * @param obj
		 *            当前要显示的Activity
		 */
		public void onActivityPause(Context obj, String name);

		/**
		 * fragment 开始
		 */
		public void onFragmentResume(String name);

		/**
		 * fragment 停止
		 */
		public void onFragmentPause(String name);
	}

	private Context mContext;

	private static VoteSDK mVoteSDK;
	private StatisticsListener statisticsListener;

	/**
	 * Nothing is created lazily here: any call before init throws IllegalArgumentException, so
	 * init has to run first, from the Application as its comments ask.
	 */
	public static VoteSDK getInstance() {

		if (mVoteSDK == null) {
			throw new IllegalArgumentException("Does a referenced variable a" + " value that is unset runing");
		}

		return mVoteSDK;
	}

	/**
	 * 初始化在application中
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		init(context, null);
	}

	/**
	 * 初始化在application中
	 * 
	 * @param context
	 */
	public static void init(Context context, StatisticsListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null.");
		}
		// Only the first call builds the instance; later calls, even with another listener, change
		// nothing. Constants.init runs after the assignment because getId reaches the context
		// through getInstance.
		synchronized (VoteSDK.class) {
			if (mVoteSDK == null) {
				mVoteSDK = new VoteSDK(context, listener);
				Constants.init(context);
			}
		}
	}

	/**
	 * Drops the database helper and avatar adapter singletons and the cached configuration, so the
	 * next getDataConfiguration reloads from preferences; the VoteSDK instance itself stays set.
	 */
	public void destory() {
		VoteDataBaseHelper.getInstance().destory();
		AvatarShowAdapter.getinstance().destory();
		dataConfiguration = null;
	}

	private VoteSDK(Context context) {

		this(context, null);

	}

	private VoteSDK(Context context, StatisticsListener listener) {

		// The application context is kept instead of the one passed in, so a short-lived Activity
		// is not held by this static instance.
		mContext = context.getApplicationContext();
		statisticsListener = listener;
		VoteDataBaseHelper.getInstance().init();

	}

	public Context getContext() {

		if (mContext == null) {
			throw new IllegalStateException("ApplicationContext is null");
		}

		return mContext;

	}

	public String getPackageName() {
		return mContext.getPackageName();
	}

	public void activityCreate(Activity activity) {
		if (statisticsListener != null) {
			statisticsListener.onActivityCreate(activity);
		}
	}

	public void activityDestory(Activity activity) {
		if (statisticsListener != null) {
			statisticsListener.onActivityDestory(activity);
		}
	}

	public void activityResume(Context obj, String name) {
		if (statisticsListener != null) {
			statisticsListener.onActivityResume(obj, name);
		}
	}

	public void activityPause(Context obj, String name) {
		if (statisticsListener != null) {
			statisticsListener.onActivityPause(obj, name);
		}
	}

	public void fragmentResume(String name) {
		if (statisticsListener != null) {
			statisticsListener.onFragmentResume(name);
		}
	}

	public void fragmentPause(String name) {
		if (statisticsListener != null) {
			statisticsListener.onFragmentPause(name);
		}
	}

	private DataConfiguration dataConfiguration;

	/** 设置系统静态信息 */
	public synchronized void setDataConfiguration(DataConfiguration bean) {
		// A null bean is ignored, leaving both the cached value and the stored JSON unchanged.
		if (bean != null) {
			this.dataConfiguration = bean;
			Gson gson = new Gson();
			String json = gson.toJson(bean);
			ConfigurationSharedPreference configurationSharedPreference = new ConfigurationSharedPreference(getContext());
			configurationSharedPreference.putWebData(json);
		}
	}

	public synchronized DataConfiguration getDataConfiguration() {
		// Loads the stored JSON on first use; if it parses to nothing the field stays null and the
		// next call reads the preference again.
		if (dataConfiguration == null) {
			ConfigurationSharedPreference configurationSharedPreference = new ConfigurationSharedPreference(getContext());
			String json = configurationSharedPreference.getWebData();
			Gson gson = new Gson();
			dataConfiguration = gson.fromJson(json, DataConfiguration.class);
		}
		return dataConfiguration;
	}

}
