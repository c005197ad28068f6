/*
 * Holds process-wide state. onCreate publishes the instance through a static field and installs
 * the crash handler. The instance then keeps connection and service-killed flags, a Handler, a
 * stack of activities and a shared background thread pool. getContext returns null until onCreate
 * has run. addActivity and removeActivity maintain the stack that stopActivitys finishes and
 * empties.
 */
package com.obtelor.android.project.readKids;

import android.app.Activity;
import android.os.Handler;

import com.android.lzdevstructrue.application.LZApplication;

import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description：Application全局类
 *
 */

public class BeemApplication extends LZApplication {

	private static BeemApplication context;
	private Stack<Activity> activityStack = new Stack<Activity>();
	/**
	 * Created during construction, so it binds to the looper of the thread that creates the
	 * Application, which on Android is the main thread.
	 */
	private Handler handler = new Handler();
	private boolean mIsConnected;
	private boolean isBeemServiceKill;

	/**
	 * A cached pool creates threads on demand and reuses idle ones; each thread gets a numbered
	 * name starting at 1.
	 */
	private ExecutorService brackgroundExecutorService = Executors
			.newCachedThreadPool(new ThreadFactory() {
				private AtomicInteger atomicInteger = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setName("Brackground thread #"
							+ atomicInteger.incrementAndGet());
					return thread;
				}
			});

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the crash handler is initialised, so getContext already works while init
		// runs.
		context = this;

		// 获取APP异常崩溃管理类
		AppExceptionHandler mReportAppError = AppExceptionHandler.getInstance();

		// 初始化
		mReportAppError.init(this);
	}
	
	public static BeemApplication getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}
	
	public boolean isConnected() {
		return mIsConnected;
	}

	public void setConnected(boolean isConnected) {
		this.mIsConnected = isConnected;
	}
	
	

	public boolean isBeemServiceKill() {
		return isBeemServiceKill;
	}

	public void setBeemServiceKill(boolean isBeemServiceKill) {
		this.isBeemServiceKill = isBeemServiceKill;
	}

	public  void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public  void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public Stack<Activity> getActivities() {
		return activityStack;
	}

	public void stopActivitys() {
		for (Activity activity : getActivities()) {
			activity.finish();
		}
		// Cleared only after the loop, so the stack is not modified while being iterated; finish
		// only requests that each activity close.
		getActivities().clear();
	}

	public void execBackgroundTask(Runnable backGroungTask) {
		// The task runs on a pool thread, not on the calling thread.
		brackgroundExecutorService.execute(backGroungTask);
	}
}
