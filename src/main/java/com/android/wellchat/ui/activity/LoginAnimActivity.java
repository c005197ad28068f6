/*
 * Shows a connecting screen while the shared ConnectionManager logs in, then opens MainActivity.
 * onStart binds SERVICE_INTENT on a worker thread. When the service connects, the activity adds
 * its connection listener and calls connect, and the listener's callbacks update the status text,
 * set the activity result, start push registration or finish. A LOGIN_SUCCESS broadcast, received
 * only between onResume and onPause, takes a similar success path that also finishes this screen.
 * Push registration runs on its own looper thread and sends the returned token to the web server.
 */
package com.android.wellchat.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.APKDownloadService;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.BaitaiBaseActivity;
import com.obtelor.android.project.readKids.ui.UpdateDialog;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * 描述 : 展示登录动画的界面
 *
 */
public class LoginAnimActivity extends BaitaiBaseActivity {

	/**
	 * Created in onUpdate and dismissed in onStart, so coming back to this screen does not leave
	 * an old update prompt showing.
	 */
	private UpdateDialog dialog;
	/**
	 * A single connection object is kept so that the instance passed to bindService is the same
	 * one passed to unbindService in onStop.
	 */
	private final ServiceConnection mServConn = new LoginServiceConnection();
	/**
	 * Guards against binding twice and against unbinding when the bind never happened. It is
	 * written on the worker thread started in onStart and read in onStop.
	 */
	private boolean mBinded;

	private String mErrorMsg;
	private String webUrl;

	private TextView mLoginState;
	private Button mCancelBt;

	/**
	 * Created once in onCreate and registered in onResume, so it exists before the first
	 * registration.
	 */
	private LoginReceiver receiver;
	
	//首次登录完成后进入主界面
	private boolean isFirstLogin = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_anim);

		
		mLoginState = (TextView) findViewById(R.id.loginanim_status_text);
		mLoginState.setText(R.string.loganim_connecting);
		mCancelBt = (Button) findViewById(R.id.loginanim_cancel_button);
		mCancelBt.setVisibility(View.GONE);
		
		mCancelBt.setBackgroundResource(R.drawable.btn_round_theme_color);
		mCancelBt.setOnClickListener(new ClickListener());	
		
		initLoginReceiver();				
	}
	
	private void initLoginReceiver(){
		receiver = new LoginReceiver();		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registration is paired with unregisterReceiver in onPause, so LOGIN_SUCCESS broadcasts
		// are handled only while the screen is in the foreground.
		registerReceiver(receiver, receiver.creatIntentFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// bindService is called off the main thread. The service callbacks still arrive later
		// through LoginServiceConnection.
		new Thread(new Runnable() {
			@Override
			public void run() {
				bind();
			}
		}).start();
	}

	private void bind() {
		ConnectionManager.getInstance().setIsContinue(false);
		if (!mBinded) {
			// bindService returns false when the bind fails, which leaves mBinded false so that
			// onStop skips the unbind.
			mBinded = bindService(SERVICE_INTENT, mServConn, Context.BIND_AUTO_CREATE);
			LZL.i(" 获取中转数据  jinru成功 ");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbinds on every stop, and the next onStart binds again. As a result, each return to
		// this screen repeats the connect step in onServiceConnected.
		if (mBinded) {
			unbindService(mServConn);
			mBinded = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and nothing happens, so the user cannot leave this screen with
		// it while the login is running.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener added in onServiceConnected. Without this, the singleton would keep
		// calling back into a destroyed activity.
		ConnectionManager.getInstance().removeListener(connectionListner);
	}
	private void bindPush() {
	        new Thread() {
	            @Override
	            public void run() {
	                // The thread gets its own Looper. Looper.loop below blocks until that looper
	                // is quit, so this thread keeps running until the registration callback quits it.
	                Looper.prepare();
	                final Looper looper = Looper.myLooper();
	                ZHGUtils.writeVersionToSp(getApplicationContext());
	                XGPushConfig.enableDebug(LoginAnimActivity.this, true);
	                XGPushConfig.enableOtherPush(getApplicationContext(), true);
	                XGPushConfig.setHuaweiDebug(true);
	                XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
	                XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
	                XGPushConfig.setMzPushAppId(getApplicationContext(), "YOUR_MZPUSH_APP_ID");
	                XGPushConfig.setMzPushAppKey(getApplicationContext(), "YOUR_MZPUSH_APP_KEY");
	                XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
	                    @Override
	                    public void onSuccess(Object data, int flag) {
	                        // Once the callback arrives, the looper is quit so the registration
	                        // thread can end. The token is then sent as both the channel ID and
	                        // the user ID.
	                        Log.e("TPush", "+++ register push success. token:" + data);
	                        looper.quit();
	                        final HashMap<String, String> params = new HashMap<String, String>();
	                        String loginname = AccountManager.getInstance().getLoginName();
	                        params.put("loginname", loginname);
	                        params.put("baiduChannelId", String.valueOf(data));
	                        params.put("baiduUserId",String.valueOf(data));
	                        params.put("deviceType", "3");
	                        // The base URL is looked up for the server part of the login name, and
	                        // the action path is appended to it.
	                        final String checkAccountUrl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()))
	                                + "bytalkLoginAction!updateBaiduInfo";
	                        // The POST runs on a new thread, so the callback does not block while
	                        // it waits for the network.
	                        new Thread(new Runnable() {
	                            @Override
	                            public void run() {
	                                String response = HttpUtils.getInstance().syncPost(checkAccountUrl, params, false);
	                                System.out.println(response);
	                            }
	                        }).start();
	                    }
	                    @Override
	                    public void onFail(Object data, int errCode, String msg) {
	                        Log.e("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
	                        looper.quit();
	                    }
	                });
	                Looper.loop();
	            }
	        }.start();
	    }
	
	/**
	 * 
	 * 描述：服务连接
	 * 
	 */
	private class LoginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Adds the listener before calling connect, so no connection callback is missed.
			ConnectionManager instance = ConnectionManager.getInstance();
			instance.addListener(connectionListner);
			instance.connect();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	/**
	 * 描述 : 连接监听
	 * 
	 */
	private ConnectionManager.ConnectionListener connectionListner = new ConnectionManager.ConnectionListener() {

		@Override
		public void onPreConnect() {

		}

		@Override
		public void onLoginSuccess() {
			// Disables the cancel button so a late tap cannot cancel a login that has already
			// succeeded.
			if (mCancelBt != null) {
				mCancelBt.setEnabled(false);
				mCancelBt.setClickable(false);
				mCancelBt.setFocusable(false);

			}
			if (mLoginState != null) {

				mLoginState.setText(R.string.loganim_login_success);
			}
			setResult(RESULT_OK);
			bindPush();
			// Only the first success in this activity opens MainActivity. Later successes, such as
			// those after a reconnect, just update the text and register push again.
			if(isFirstLogin){
				Intent intent1 = new Intent(LoginAnimActivity.this, MainActivity.class);
				startActivity(intent1);
				}
			isFirstLogin = false;
		 
		}

		@Override
		public void onDisconnect() {
			// Shuts the application down and returns RESULT_CANCELED to the caller.
			shutdownApplication();
			setResult(RESULT_CANCELED);
			LoginAnimActivity.this.finish();

		}

		@Override
		public void onError(String errorMessage) {
			if (mLoginState != null) {

				mLoginState.setText(R.string.loganim_login_failed);
			}
			// The error text goes back to the caller under the "message" extra.
			Intent intent = new Intent();
			intent.putExtra("message", errorMessage);
			setResult(RESULT_CANCELED, intent);
			LoginAnimActivity.this.finish();
		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onCancelled() {
			// Disconnects and then disables the cancel button, so the cancel cannot be sent twice.
			ConnectionManager.getInstance().disconnect();
			if (mCancelBt != null) {
				mCancelBt.setEnabled(false);
				mCancelBt.setClickable(false);
				mCancelBt.setFocusable(false);
			}
		}

		@Override
		public void onAuthorized() {

		}

		@Override
		public void onUpdate() {
			// The dialog reports its outcome. Update starts the APK download from the stored
			// update URL, clears hasLoginSuccess and stops the activities. Ignore reconnects and
			// opens MainActivity if a login has already succeeded. Cancel shuts the app down and
			// finishes this screen.
			dialog = new UpdateDialog(LoginAnimActivity.this, new UpdateDialog.DialogCanceledListener() {
				@Override
				public void onCancelled(UpdateDialog.UpdateStatus updateStatus) {
					if (updateStatus == UpdateDialog.UpdateStatus.update) {
						Intent intent = APKDownloadService.createIntent(context,
								SharePreferenceParamsManager.getInstance().getUpdateURL());
						startService(intent);
						ConnectionManager.hasLoginSuccess = false;
						BeemApplication.getContext().stopActivitys();
					} else if (updateStatus == UpdateDialog.UpdateStatus.ingore) {
						ConnectionManager.getInstance().connect();
						if (ConnectionManager.hasLoginSuccess) {
							startActivity(new Intent(LoginAnimActivity.this, MainActivity.class));
						}
					} else if (updateStatus == UpdateDialog.UpdateStatus.cancel) {
						shutdownApplication();
						setResult(RESULT_CANCELED);
						LoginAnimActivity.this.finish();
					}
				}
			});
			dialog.show();
		}
	};
	/**
	 * The broadcast action that LoginReceiver listens for.
	 */
	private static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";

	class LoginReceiver extends IBroadCastReceiver {

		public IntentFilter creatIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LOGIN_SUCCESS);
			return intentFilter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("Login_state", "我收到了");
			String action = intent.getAction();
			// Unlike onLoginSuccess, this path always opens MainActivity, sets no result, and
			// finishes this screen.
			if (LoginAnimActivity.LOGIN_SUCCESS.equals(action)) {
				if (mCancelBt != null) {
					mCancelBt.setEnabled(false);
					mCancelBt.setClickable(false);
					mCancelBt.setFocusable(false);

				}
				if (mLoginState != null) {

					mLoginState.setText(R.string.loganim_login_success);
				}

				bindPush();
				Intent intent1 = new Intent(LoginAnimActivity.this, MainActivity.class);
				LoginAnimActivity.this.startActivity(intent1);
				finish();
				isFirstLogin = false;
			}
		}
	}

	/**
	 * 
	 * 描述 : click监听
	 * 
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The cancel button starts out GONE in onCreate. A tap asks the shared
			// ConnectionManager to cancel the login in progress.
			if (v == mCancelBt) {
				LZL.d("+++ 取消登录操作 ++++ ");
				ConnectionManager.getInstance().cancel();
			}
		}
	}
}
