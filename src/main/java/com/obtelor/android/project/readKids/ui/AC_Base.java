/*
 * Base activity shared by the app's screens: it registers each activity with the application,
 * starts the background service, and while resumed listens for network-change, exit and reconnect
 * broadcasts. Losing the network shows one dialog per outage, an exit broadcast finishes every
 * resumed screen except login, and reconnect broadcasts raise toasts and call the reconnectSuccess
 * hook. Subclasses run background work through addThread, which runs threadTaskHandler on a shared
 * four-thread pool, and pass results back with sendMessage, which reaches handlerMessage on the
 * main thread through InternalHandler. Receivers are registered in onResume and removed in
 * onPause, so only activities between those calls react to broadcasts.
 */
package com.obtelor.android.project.readKids.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AC_Base extends SherlockFragmentActivity {
	/**
	 * Static, so all screens share it: it is set on the first no-network broadcast and cleared
	 * when the network returns, so the dialog appears once per outage rather than once in each
	 * activity.
	 */
	private static boolean isFirstNetDisConnectShow = false;
	
	public static final String RECONNECTlISTENER_BC =	"#^+=-@(d*_startReconnectBC"+IBroadCastReceiver.AC_SUFFER;
	/**
	 * One intent is shared by every instance; onCreate points it at BeemService, onResume starts
	 * the service with it and shutdownApplication stops the service with it.
	 */
	protected final static Intent SERVICE_INTENT = new Intent();
	private static final String EXIT_ACTION = "com.baiinish"+IBroadCastReceiver.AC_SUFFER;
	private AlertDialog mNetDialog;
	
	private ExitActionListener exitActionListener= new ExitActionListener();
	private ReconnectListener startReconnectBC = new ReconnectListener();
	
	private NetStateReceiver netStateReceiver = new NetStateReceiver();
	private String currentClassName = null;
	public Activity context;
	public Toast toast;
	public SharedPreferences sharePreferences;
	/**
	 * A static pool of four workers shared by all activities, so a queued task can still be
	 * running after the activity that queued it has finished.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);
	protected InternalHandler myHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeemApplication.getContext().addActivity(this);
		SERVICE_INTENT.setClass(this, BeemService.class);
		
		context = this;
		sharePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// This handler must exist before any sendMessage call, so worker tasks should be queued
		// only from onCreate onward.
		myHandler = new InternalHandler(this);
		
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startService(SERVICE_INTENT);
		currentClassName = this.getClass().getSimpleName();
		// Each registration here is matched by an unregisterReceiver call in onPause; the null
		// checks there always pass because the fields are set at construction.
		registerReceiver(netStateReceiver,new IntentFilter(Constant.AC_NET_CHANGED));
		registerReceiver(exitActionListener, new IntentFilter(EXIT_ACTION));
		registerReceiver(startReconnectBC, new IntentFilter(RECONNECTlISTENER_BC));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (toast != null) {
			toast.cancel();
		}
		if( netStateReceiver != null ){
			unregisterReceiver(netStateReceiver);
		}
		if (exitActionListener != null) {
			unregisterReceiver(exitActionListener);
		}
		if (startReconnectBC != null) {
			unregisterReceiver(startReconnectBC);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		BeemApplication.getContext().removeActivity(this);
		LZL.i("%s has been finished",currentClassName);
	}
	
	public void goBack(View view){
		this.finish();
	}
	
	public void rightButtonClick(View view){
		
	}
	
	public void shutdownApplication(){
		LZL.i("-->connection Runnable .....shutdownApplication()..");
		// Clears the login state held by the application and the service, then broadcasts
		// EXIT_ACTION so every resumed AC_Base except the login screen finishes.
		stopService(SERVICE_INTENT);
		BeemApplication.getContext().setConnected(false);
		BeemService.hasBeemLoginSuccessed=false;
		BeemService.isFromLogin = true;
		sendFinishSelfBC();
	}
	
	protected void sendFinishSelfBC(){
		Intent exitIntent = new Intent();
		exitIntent.setAction(EXIT_ACTION);
		sendBroadcast(exitIntent);
	}
	
	public class ReconnectListener extends IBroadCastReceiver
	{
		public final static String RECONNECTlISTENER_PARAMSKEY = "RECONNECT_PARAMS_KEY";
		public final static int reconnect_begin = 16;
		public final static int reconnect_finish = 17;
		
		public final static int reconnect_ecxeption = -17;
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// A missing extra falls back to reconnect_ecxeption, which matches neither branch, so
			// only the log line runs.
			int value = intent.getIntExtra(RECONNECTlISTENER_PARAMSKEY, reconnect_ecxeption);
			LZL.i(currentClassName +" >>> value = "+ value);
			if( value == reconnect_begin){
				if( currentClassName.startsWith(FurtherControl.getValue(context, "activity_chat_simplename"))){
					
				}
				showToast(getString(R.string.reconnecting));
			} 
			else if(value == reconnect_finish) {
				// The success toast appears only on screens whose simple name starts with the chat
				// activity name from FurtherControl, but reconnectSuccess is called on every
				// screen.
				if( currentClassName.startsWith(FurtherControl.getValue(context, "activity_chat_simplename"))){
					showToast(getString(R.string.reconnect_success));
				}
				reconnectSuccess();
		 }
	 }

}
	private class NetStateReceiver  extends IBroadCastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Constant.AC_NET_CHANGED)){
					boolean isNetAvaiable = intent.getBooleanExtra(Constant.AC_NET_PARAMS_KEY, false);
					if(!isNetAvaiable)
					{
						if( !isFirstNetDisConnectShow )
						{
							isFirstNetDisConnectShow = true;
							try
							{
								// The login and login-animation screens get no dialog, although
								// the flag above is already set. If either class can't be loaded,
								// the trace is printed and the dialog is still shown.
								Class<?> clazzLogin = Class.forName(FurtherControl.getValue(BeemApplication.getAppContext(),"activity_login_fullname"));
								Class<?> clazzLoginAnim = Class.forName(FurtherControl.getValue(BeemApplication.getAppContext(),"activity_loginanim_fullname"));
								if( currentClassName.equals(clazzLogin.getSimpleName())){
									return;
								}
								if( currentClassName.equals(clazzLoginAnim.getSimpleName())){
									return;
								}}
							catch (ClassNotFoundException e)
							{
								e.printStackTrace();
							}
						// The dialog is built once per activity and reused on later outages.
						if (mNetDialog == null) {
							mNetDialog =new AlertDialog.Builder(context).setMessage(R.string.error_network_a).create();
							}
							mNetDialog.show();
						}
					}
					else
					{
						// Reset so the next disconnect shows the dialog again.
						isFirstNetDisConnectShow = false;
						if (mNetDialog != null && mNetDialog.isShowing()) {
							mNetDialog.dismiss();
							}
						}
			   }
		}
	}
	
	private class ExitActionListener extends IBroadCastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			try
			{
				Class<?> clazzLogin = Class.forName(FurtherControl.getValue(BeemApplication.getAppContext(),"activity_login_fullname"));
				// Every screen except login finishes, so the login screen survives the exit
				// broadcast.
				if ( !currentClassName.equals(clazzLogin.getSimpleName())) {
					finish();
				}
				
			} catch (ClassNotFoundException e)
			{
				
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void showToast(int text) {
		showToast(getString(text));
	}
	
	/**
	 * One Toast is reused per activity, so a second call replaces the text of the visible toast
	 * instead of queuing another one.
	 */
	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard on touches that no view consumed. With no focused view,
			// getCurrentFocus returns null and the resulting exception is swallowed.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
		return super.onTouchEvent(event);
	}
	
	protected void reconnectSuccess()
	{
		
	}
	
	protected void addThread(Object... taskID)
	{
		// Wraps the arguments in MyRunnable so that threadTaskHandler, which subclasses override,
		// runs off the main thread; any exception it throws is printed, not rethrown.
		threadPool.execute(new MyRunnable(taskID));
	}
	
	protected void threadTaskHandler(Object... params) throws Exception {
	}

	protected void handlerMessage(Message msg) {
	}
	
	protected void sendMessage(int taskId,Object obj){
		// Delivered on the main looper to handlerMessage, with taskId as msg.what and obj as
		// msg.obj.
		myHandler.obtainMessage(taskId, obj).sendToTarget();
	}
	
	public static class InternalHandler extends Handler {
		/**
		 * A weak reference, so pending messages don't keep a finished activity in memory; messages
		 * that arrive after it is collected are dropped.
		 */
		private WeakReference<AC_Base> mHandler;
		public InternalHandler(AC_Base activity) {
			super(Looper.getMainLooper());
			mHandler = new WeakReference<AC_Base>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AC_Base activity = mHandler.get();
			if (activity != null) {
				activity.handlerMessage(msg);
			}
		}
	}

	protected class MyRunnable implements Runnable {

		private Object[] objects;

		public MyRunnable(Object... objects) {
			this.objects = objects;
		}

		@Override
		public void run() {
			try {
				threadTaskHandler(objects);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
