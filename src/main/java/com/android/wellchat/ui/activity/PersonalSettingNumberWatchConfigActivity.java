/*
 * Shows a watch's student name, class, serial number and phone number taken from the launching
 * Intent, and lets the user read and change the watch's positioning mode and reporting interval.
 * onCreate reads the extras (or saved state), optionally starts GetSercurityWatchConfigTask to
 * fetch the device type, fills the text views, then starts a background thread that posts the
 * serial number to the "searchLbs" endpoint. That reply reaches mhandler as an ENUM_SEARCHLBS
 * message, which sets the switch and radio buttons, whose listeners write lbsStr and gpsStr. The
 * submit menu item starts a second thread posting lbsStr, gpsStr and serialNumber to "setLbs",
 * whose reply arrives as ENUM_SETLBS.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.wellchat.R;
import com.android.wellchat.bean.WatchConfigJsonBean;
import com.android.wellchat.service.task.GetSercurityWatchConfigTask;
import com.android.wellchat.service.task.RegisterSecurityWatchTask;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.fennora.view.HttpUtils;
import com.fennora.view.UISwitchButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PersonalSettingNumberWatchConfigActivity extends
		ActionBarBaseActivity  {
	// 常量
	private static final String SERIALNUMBER = "SERIALNUMBER";
	/**
	 * These keys name both the Intent extras written by crateIntent and the saved-state entries,
	 * so onCreate reads either source with the same key.
	 */
	private static final String ISUPDATE = "ISUPDATE";
	private static final String NAME = "name";
	private static final String CLASSNAME = "classname";
	private static final String TELNO = "telno";
	private static final String WATCHID = "watchid";
	private static final String USERID = "userid";

	/**
	 * Held as fields so onDestroy can cancel whichever task is still running.
	 */
	private GetSercurityWatchConfigTask getSercurityWatchConfigTask;
	private RegisterSecurityWatchTask registerSecurityWatchTask;
	/** 用来处理提示对话框 */
	private Dialog mDialog;
	/** 已有数据的更新 */
	private boolean isupdate;
	/** 手表类型 */
	private String deviceType;
	/** lbs: "0" 为GPS模式，"1" 为省电模式；gps: 定位间隔（秒） */
	private String lbsStr, gpsStr;
	/**
	 * userid and watchid are only read from the launching Intent; onSaveInstanceState does not
	 * store them.
	 */
	private String userid, watchid;
	private String serialNumber,name,classname,telno;

	private TextView tv_studentname, tv_studentclass, tv_serialno,
	tv_telephoneno;
private TextView dingwei_model_text;
private UISwitchButton gps_switch;
private RadioGroup gps_pl_radoigroup;
private RadioButton ten_miao, five_fenzhong, ten_fenzhong;
/**
 * Container for the interval radio buttons; it is shown only while the switch is in GPS mode.
 */
private LinearLayout gpspinl_info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.personshezhi_title);
		setContentView(R.layout.activity_updatewatchconfig_personalsetting);
		// Views must be bound before the setText calls below and before the search reply reaches
		// mhandler, which touches the switch and radio buttons.
		initView();
		// 状态恢复
		if (savedInstanceState == null) {
			serialNumber = getIntent().getStringExtra(SERIALNUMBER);
			// Defaults to true when the extra is absent, so the config fetch runs unless the
			// caller passes false.
			isupdate = getIntent().getBooleanExtra(ISUPDATE, true);
			name=getIntent().getStringExtra(NAME);
			classname=getIntent().getStringExtra(CLASSNAME);
			telno=getIntent().getStringExtra(TELNO);
			watchid=getIntent().getStringExtra(WATCHID);
			userid=getIntent().getStringExtra(USERID);
		} else {
			serialNumber = savedInstanceState.getString(SERIALNUMBER);
			isupdate = savedInstanceState.getBoolean(ISUPDATE);
			name=savedInstanceState.getString(NAME);
			classname=savedInstanceState.getString(CLASSNAME);
			telno=savedInstanceState.getString(TELNO);

		}

		// Only the device type is kept from this fetch; the positioning values come from the
		// separate searchLbs request started at the end of onCreate.
		if (isupdate) {
			// 执行更新

			getSercurityWatchConfigTask = new GetSercurityWatchConfigTask() {
				@Override
				public void onPreExecute() {
					// Stored in mDialog so both onFinish and onDestroy can dismiss it.
					mDialog = ViewUtils.createLoadingDialog(PersonalSettingNumberWatchConfigActivity.this.context, R.string.loading);
				}

				@Override
				public void onSuccess(WatchConfigJsonBean result) {
					if (result != null) {
						deviceType = result.getDeviceType();
					}
				}

				@Override
				public void onFailure(Exception e) {
				}

				@Override
				public void onFinish() {

					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}

				}

			};
			getSercurityWatchConfigTask.withSerialNumber(serialNumber).execute();//检索手表的数据
		} 
		// Asks for the options menu to be rebuilt, which calls onCreateOptionsMenu and adds the
		// submit item.
		supportInvalidateOptionsMenu();
		//赋值
		tv_studentname.setText(name);
		tv_studentclass.setText(classname);
	    tv_serialno.setText(serialNumber) ;
        tv_telephoneno.setText(telno);
        // Runs whether or not isupdate is set, so the current mode and interval are always
        // requested.
        getStringToServer();
	}

	private void initView() {
		tv_studentname = (TextView) findViewById(R.id.tv_studentname);
		tv_studentclass = (TextView) findViewById(R.id.tv_studentclass);
		tv_serialno = (TextView) findViewById(R.id.tv_serialno);
		tv_telephoneno = (TextView) findViewById(R.id.tv_telephoneno);
		dingwei_model_text=(TextView)findViewById(R.id.dingwei_model_text);
		gps_switch=(UISwitchButton)findViewById(R.id.gps_switch);
		gps_pl_radoigroup=(RadioGroup)findViewById(R.id.gps_pl_radoigroup);
		ten_miao=(RadioButton)findViewById(R.id.ten_miao);
		five_fenzhong=(RadioButton)findViewById(R.id.five_fenzhong);
		ten_fenzhong=(RadioButton)findViewById(R.id.ten_fenzhong);
		gpspinl_info=(LinearLayout)findViewById(R.id.gpspinl_info);
		// 添加拔打电话的监听
		tv_telephoneno.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
               callRing(telno);
            	
				}

		
		});
		// 添加开关设定定位模式
		gps_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Maps the switch to lbsStr: on means GPS mode "0" with the interval panel
						// visible, off means power-saving "1" with it hidden.
						if (isChecked) {// 当开关被打开时，说明是定位模式，所以需要选择定位时间并且
							dingwei_model_text.setText(R.string.gpsmoshi);
							gpspinl_info.setVisibility(View.VISIBLE);//显示定位信息
							lbsStr="0";
						} else {
							dingwei_model_text.setText(R.string.shengdianmoshi);
							gpspinl_info.setVisibility(View.GONE);//消失定位信息
							lbsStr="1";
							
						}
					}
				});
	gps_pl_radoigroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// Maps the checked radio to gpsStr in seconds: 10, 300 (5 minutes) or 600 (10
			// minutes); any other id leaves gpsStr unchanged.
			if(checkedId==ten_miao.getId()){
				gpsStr="10";
			}else if(checkedId==five_fenzhong.getId()){
				gpsStr="300";
			}else if(checkedId==ten_fenzhong.getId()){
				gpsStr="600";
			}
		}
	});
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(NAME, name);
		outState.putString(CLASSNAME, classname);
		outState.putString(TELNO, telno);
		outState.putString(SERIALNUMBER, serialNumber);
		outState.putBoolean(ISUPDATE, isupdate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putString(NAME, name);
		savedInstanceState.putString(CLASSNAME, classname);
		savedInstanceState.putString(TELNO, telno);
		savedInstanceState.putString(SERIALNUMBER, serialNumber);
		savedInstanceState.putBoolean(ISUPDATE, isupdate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SafeAsyncTask.cancelTask(getSercurityWatchConfigTask, true);
		SafeAsyncTask.cancelTask(registerSecurityWatchTask, false);
		// Dismissing here keeps a still-showing loading dialog from outliving its activity window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no id, so onOptionsItemSelected recognises it by comparing its title with
		// the same string resource.
		menu.add(getString(R.string.ac_common_submit)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.ac_common_submit))) {

			// 需要先判断输入信息是否正确
			String tempSerialNumber = tv_serialno.getText().toString();// 判断序列号是否合法
			String telephoneno = tv_telephoneno.getText().toString();// 判断是否合法
			if (TextUtils.isEmpty(tempSerialNumber)) {
				Toast.makeText(getApplicationContext(),
						R.string.please_input_serialno, Toast.LENGTH_SHORT)
						.show();
				// After the toast nothing is posted; the user must fix the value and submit again.
				return super.onOptionsItemSelected(item);
			}

			if (TextUtils.isEmpty(telephoneno)) {
				Toast.makeText(getApplicationContext(),
						R.string.please_input_tel_card_number,
						Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
			// Sends whatever lbsStr and gpsStr hold now, set either by the user's taps or by the
			// search reply through the listeners.
			setStringToServer();
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds the launching Intent; the arguments become the extras onCreate reads on a fresh
	 * start.
	 */
	public static Intent crateIntent(Context context, String serialNumber,String name,String classname,String telno,String userid,String watchid,
			boolean isupdate) {
		Intent intent = new Intent(context,PersonalSettingNumberWatchConfigActivity.class);
		intent.putExtra(SERIALNUMBER, serialNumber);
		intent.putExtra(ISUPDATE, isupdate);
		intent.putExtra(NAME, name);
		intent.putExtra(CLASSNAME, classname);
		intent.putExtra(TELNO, telno);
        intent.putExtra(WATCHID, watchid);
        intent.putExtra(USERID, userid);
		return intent;
	}
	/**
	 * 点击电话按钮唤醒第三方软件 拨打电话*/
	private void callRing(String telphonenum) {
		// A null or empty number does nothing; otherwise ACTION_CALL dials the number directly
		// instead of opening the dialer.
		if (!TextUtils.isEmpty(telphonenum)) {
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + telphonenum));
			// 启动
			startActivity(phoneIntent);
		}
	}
	/**
	 * 到服务器上下载数据*/
	private void getStringToServer() {
		// The HTTP request runs on its own thread because Android forbids network access on the
		// main thread; results return through mhandler.
		Thread t = new Thread(searchLbsRunable);
	    t.start();
	}//end getStringToServer方法
	
	Runnable searchLbsRunable = new Runnable() {
		@Override
		public void run() {
			// Defaults are empty strings, so a failed request or parse leaves status "" and
			// mhandler shows the error toast.
			String status = "";
			String state = "";
		    String gps = "";
			String lbs = "";
			JSONObject jObject = getHttpPostData(); 
			if (jObject != null) { 
				 try { 
					  // Keys are read in order and the first missing one stops parsing: for a
					  // reply {"status":"true","data":{"gps":"10"}}, status becomes "true" but
					  // "state" throws, so gps and lbs stay "" and mhandler changes nothing.
					  JSONObject dataJsonObject = jObject.getJSONObject("data"); 
					  status = jObject.getString("status");
					  state= dataJsonObject.getString("state");
					  gps = dataJsonObject.getString("gps");
					  lbs = dataJsonObject.getString("lbs");
				 } catch (JSONException e) { 
					 e.printStackTrace(); 
				 }
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
  			bundle.putString("state", state);
  			bundle.putString("status", status);
  			bundle.putString("gps", gps);
  			bundle.putString("lbs", lbs);
			message.setData(bundle);
			message.what = ENUM_SEARCHLBS;
			// mhandler was created on the main thread, so handleMessage runs there and may touch
			// views.
			mhandler.sendMessage(message);
		}
 };//end Runnable
 
	/**
	 * Builds the URL from the stored server base plus "searchLbs"; a null or empty reply, or any
	 * exception including bad JSON, yields null.
	 */
	private JSONObject getHttpPostData() {
		JSONObject jobj = null;
		try {
			String url = SharePreferenceParamsManager.getInstance()
					.getSecurityhttpserver();
			String uri = url + "searchLbs";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("serialNumber", serialNumber);
			String rev = HttpUtils.sendHttpClientPost(uri, params, "UTF-8");
			if (rev != null && !rev.equals("")) {
				jobj = new JSONObject(rev);
			}
		} catch (Exception e) {
			e.getMessage();
			jobj = null;
		}

		return jobj;
	}
	
	/**
	 * Applies both server replies on the main thread, told apart by msg.what.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新UI
			switch (msg.what) {
			case ENUM_SEARCHLBS:
				Bundle bundle = msg.getData();
				String gps = (String) bundle.get("gps");
				String lbs = (String) bundle.get("lbs");
				String status = (String) bundle.get("status");
				// A null, empty or "false" status shows the error toast; any other value besides
				// "true" is silently ignored.
				if (status == null || status.equals("")||status.equals("false")) {
					Toast.makeText(getApplicationContext(), "访问服务器异常",
							Toast.LENGTH_SHORT).show();
				} else if (status.equals("true")) {
					// "0" turns the switch on and "1" off; any other value leaves both the switch
					// and lbsStr as they were.
					if (lbs.equals("0")) {//gps
						gps_switch.setChecked(true);
						lbsStr=lbs;
					} else if (lbs.equals("1")) {//lbs

						gps_switch.setChecked(false);
						lbsStr=lbs;
					}
					// Checking a radio here fires the group listener, which sets gpsStr to the
					// same seconds value.
					if(gps.equals("10")){
						ten_miao.setChecked(true);
					}else if(gps.equals("300")){
						five_fenzhong.setChecked(true);
					}else if(gps.equals("600")){
						ten_fenzhong.setChecked(true);
					}
				}
				break;
			case ENUM_SETLBS:
				Bundle bundle1 = msg.getData();
				String data = (String) bundle1.get("data");
				String status1 = (String) bundle1.get("status");
				// Same status rule as the search reply; "true" confirms with a success toast.
				if (status1 == null || status1.equals("")||status1.equals("false")) {
					Toast.makeText(getApplicationContext(), "访问服务器异常",
							Toast.LENGTH_SHORT).show();
				} else if (status1.equals("true")) {
					Toast.makeText(getApplicationContext(), "设置成功",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * what codes that let mhandler tell the search reply from the set reply.
	 */
	private static final int ENUM_SEARCHLBS = 1;
	private static final int ENUM_SETLBS = 2;
	Runnable setLbsRunable = new Runnable() {
		@Override
		public void run() {
			String status = "";
			String data = ""; 
			// Unlike searchLbs, this reply carries status and data as top-level strings.
			JSONObject jObject = setHttpPostData(); 
			if (jObject != null) { 
				 try { 
					  status = jObject.getString("status");
					  data= jObject.getString("data");
				 } catch (JSONException e) { 
					 e.printStackTrace(); 
				 }
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
  			bundle.putString("data", data);
  			bundle.putString("status", status);
			message.setData(bundle);
			message.what = ENUM_SETLBS;
			mhandler.sendMessage(message);
		} 
	};//end Runnable
	
	private void setStringToServer() {
		Thread t = new Thread(setLbsRunable);
	    t.start();
	}
	
	
	/**
	 * Posts the chosen mode, interval and serial number to the stored server base plus "setLbs",
	 * with the same null-on-failure rule as getHttpPostData.
	 */
	private JSONObject setHttpPostData( ) {
		JSONObject jobj = null;
		try {
			String url = SharePreferenceParamsManager.getInstance()
					.getSecurityhttpserver();
			String uri = url + "setLbs";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lbs", lbsStr);
			params.put("gps", gpsStr);
			params.put("serialNumber", serialNumber);
			String rev = HttpUtils.sendHttpClientPost(uri, params, "UTF-8");
			if (rev != null && !rev.equals("")) {
				jobj = new JSONObject(rev);
			}
		} catch (Exception e) {
			e.getMessage();
			jobj = null;
		}

		return jobj;
	}
}
