/*
 * Sets up process-wide services when the application starts. onCreate runs the base class setup
 * first. It then initialises maps and crash reporting, stores the default notification sound, and
 * configures the image loader and speech. Next it starts three SDKs whose activity create and
 * destroy callbacks feed BeemApplication's shared activity registry, and finally sets avatar
 * defaults. mInstance is assigned partway through onCreate, so getInstance returns null before
 * that point. The static user-agent string is shared across the process.
 */
package com.android.wellchat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.baidu.mapapi.SDKInitializer;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.tts.XunFeiTextSpeaker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.elviria.moments.FriendsMomentsSDK;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.votesdk.VoteSDK;

public class UIApplication extends BeemApplication
{
	private static UIApplication mInstance = null;

	public boolean m_bKeyRight = true;

	/**
	 * Stays empty until setUseragentStr is called. Because the field is public, it can also be
	 * written directly, bypassing the setter.
	 */
	public static String useragentStr = "";

	public static String getUseragentStr()
	{
		return useragentStr;
	}

	public static void setUseragentStr(String useragentStr)
	{
		UIApplication.useragentStr = useragentStr;
	}

	private SharedPreferences sharePreferences;

	
	@Override
	public void onCreate()
	{
		// Runs the base application setup before any of this class's initialisation.
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		Uri defUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		sharePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Stores the system default notification sound URI under "notification_sound". This
		// happens on every launch, replacing any value saved before.
		editor.putString("notification_sound", defUri.toString());
		// commit writes to disk synchronously on the main thread, and its boolean result is
		// ignored here.
		editor.commit();
		/**
		 * 设置程序优先级
		 */
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		// From this point on, getInstance returns this object. Code that runs during the earlier
		// steps would still get null.
		mInstance = this;
		/**
		 * 初始化图片加载类
		 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.diskCacheFileCount(1000) // 1000 cache files
				.memoryCacheSizePercentage(20).build();
		// ImageLoader must be initialised before any image is loaded through it. This
		// configuration serves the newest requests first (LIFO) and runs loader threads at
		// priority NORM_PRIORITY - 2 = 3. It caps the memory cache at 20 percent of available
		// memory and the disk cache at 1000 files, named by MD5.
		ImageLoader.getInstance().init(config);

//		初始化语音播报
		XunFeiTextSpeaker.createUtility(this);
		
//		注册时间谷SDK
		TimeValleySDK.init(this, new TimeValleySDK.StatisticsListener()
		{
			
			// Page resume and pause events from this SDK are accepted but not acted on.
			@Override
			public void onFragmentResume(String pageName)
			{	//TODO 可以用于统计
				
			}
			
			@Override
			public void onFragmentPause(String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityResume(Context context, String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityPause(Context context, String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityCreate(Activity activity)
			{	//统一的界面管理系统，新加的Activiy需要注册，销毁时要反注册。
				// Adds each activity the SDK creates to the shared registry, so app-wide activity
				// handling also covers screens owned by the SDK.
				BeemApplication.getContext().addActivity(activity);
			}
			
			@Override
			public void onActivityDestory(Activity activity)
			{	//统一的界面管理系统，新加的Activiy需要注册，销毁时要反注册。
				// Removing the activity on destroy keeps the registry from holding activities that
				// are already finished.
				BeemApplication.getContext().removeActivity(activity);
			}
		});
//		注册投票SDK
		VoteSDK.init(this, new VoteSDK.StatisticsListener()
		{
			
			@Override
			public void onFragmentResume(String pageName)
			{	//TODO 可以用于统计
				
			}
			
			@Override
			public void onFragmentPause(String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityResume(Context context, String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityPause(Context context, String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityCreate(Activity activity)
			{	//统一的界面管理系统，新加的Activiy需要注册，销毁时要反注册。
				// Handles activity creation and destruction the same way as the time-valley SDK
				// callbacks above.
				BeemApplication.getContext().addActivity(activity);
			}
			
			@Override
			public void onActivityDestory(Activity activity)
			{	//统一的界面管理系统，新加的Activiy需要注册，销毁时要反注册。
				BeemApplication.getContext().removeActivity(activity);
			}
		});
//		注册朋友圈SDK
		FriendsMomentsSDK.init(this, new FriendsMomentsSDK.StatisticsListener()
		{
			
			@Override
			public void onFragmentResume(String pageName)
			{	//TODO 可以用于统计
				
			}
			
			@Override
			public void onFragmentPause(String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityResume(Context context, String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityPause(Context context, String pageName)
			{
				//TODO 可以用于统计
				
			}
			
			@Override
			public void onActivityCreate(Activity activity)
			{	//统一的界面管理系统，新加的Activiy需要注册，销毁时要反注册。
				// Handles activity creation and destruction the same way as the other two SDKs.
				BeemApplication.getContext().addActivity(activity);
			}
			
			@Override
			public void onActivityDestory(Activity activity)
			{	//统一的界面管理系统，新加的Activiy需要注册，销毁时要反注册。
				BeemApplication.getContext().removeActivity(activity);
			}
		});

		//初始化头像显示使用配置
		initAvatarConfig();
	}
	
	public static UIApplication getInstance()
	{
		return mInstance;
	}

	/**
	 * 初始化头像使用配置
	 * call this method to  init config
	 */
	private void initAvatarConfig()
	{
		//默认头像
		AvatarShowAdapter.defaultAvatar = R.drawable.icon_default_avatar_dark;
		//圆角弧度
		AvatarShowAdapter.roundSize = 10;
		//缩略图尾缀
		AvatarShowAdapter.thumbsufferPath ="_thumb.jpg";
		// All cached avatars are deleted only when AvatarShowAdapter reports a first install;
		// other launches keep the cache.
		if(AvatarShowAdapter.getinstance().isFistInstall())
		{
			AvatarShowAdapter.getinstance().deleteAllCache();
		}
	}
	
	public void initEngineManager(Context context)
	{
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
}
