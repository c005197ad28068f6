/*
 * Shows a training listing's web page and lets the logged-in user sign one of their children up
 * for it. onCreate reads the page URL, listing uuid, title and type from the launching Intent,
 * loads the page and starts an asynchronous request that fills menuItemList with the account's
 * children. Tapping the join button checks vipstatus, which is refreshed from preferences in
 * onResume: "0" offers a move to PayStyleActivity, and any other value shows a bottom menu of the
 * children. Choosing a child stores its id in userid and posts the signup through toJoin, and the
 * server's message is shown in a dialog.
 */
package com.android.wellchat.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.widget.CustomWebView;
import com.android.wellchat.R;
import com.android.wellchat.bean.StudentBean;
import com.android.wellchat.bean.StudentListResultData;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.widget.BottomMenuFragment;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.braratia.timevalley.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainDetailActivity extends ActionBarBaseActivity implements View.OnClickListener {

	private CustomWebView webView;
	private TextView gotoJoin;
	private String url, type;
	private String uuid, title;
	/**
	 * Replaced with the stored status for the current login name in every onResume; "0" makes the
	 * join button show the payment prompt.
	 */
	private String vipstatus = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_train_detail);

		webView = (CustomWebView) findViewById(R.id.webView);
		gotoJoin = (TextView) findViewById(R.id.gotoJoin);
		gotoJoin.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			uuid = intent.getStringExtra("uuid");
			title = intent.getStringExtra("title");
			// A missing or empty title extra falls back to a fixed default title.
			if (title == null || "".equals(title)){
				getSupportActionBar().setTitle("培训机构详情");
			}else {
				getSupportActionBar().setTitle(title);
			}
			Log.e("Url", String.valueOf(url));
			type = intent.getStringExtra("type");
			Log.e("Url", String.valueOf(url));
			// Any type other than "1", including a missing extra, greys out and disables the join
			// button.
			if(!"1".equals(type)){
				gotoJoin.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				gotoJoin.setTextColor(getResources().getColor(R.color.white));
				gotoJoin.setEnabled(false);
			}
		}
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
		// The children request is asynchronous, so a join tap before its response arrives still
		// sees an empty menuItemList.
		getStudent();
		initWebView();
	}

	/**
	 * 初始化webveiw
	 */
	private void initWebView() {
		webView.getWebView().setWebViewClient(new WebViewClient(){
			// JavaScript is enabled as each page starts and again when it finishes, which the
			// image script injected in onPageFinished needs; the view is also made visible again
			// here after an earlier load error hid it.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
				webView.getWebView().setVisibility(View.VISIBLE);
				LZL.i("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
				LZL.i("onPageFinished");
				// Injects a script that collects every img src into an array and sets each image's
				// onclick to call window.imagelistner.openImage(array, clickedSrc).
				addImageClickListner();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LZL.i("onReceivedError");
				// On a load error the web view is hidden until the next page starts loading; the rest
				// of the layout stays visible.
				webView.getWebView().setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Back walks the web view's history first and closes the activity only when no earlier page
	 * exists.
	 */
	@Override
	public void onBackPressed() {
		if (webView.getWebView().canGoBack()) {
			webView.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		webView.getWebView().loadUrl("javascript:(function(){ " +
				"var objs = document.getElementsByTagName(\"img\");  " +
				"var arr=new Array(); " +
				"for   (var i=0;i <objs.length;i++) { " +
				"arr[i]= objs[i].src;" +
				"}  " +
				"for(var i=0;i<objs.length;i++)  " +
				"{    objs[i].onclick=function() " +
				"     {          " +
				"window.imagelistner.openImage(arr,this.src);  " +
				"    }  " +
				"}" +
				"})()");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destory();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
		// Read on every resume, so a status stored while another activity was in front is seen on
		// return.
		vipstatus = SharePreferenceParamsManager.getInstance().getVipstatus(
				AccountManager.getInstance().getLoginName());
	}
	/**
	 * Children offered in the signup menu, filled by getStudent's callback and read by onClick.
	 */
	private List<StudentBean> menuItemList;
	private int userid;
	/**
	 * 获取报名用户的所有孩子
	 */
	private void getStudent(){
		menuItemList = new ArrayList<StudentBean>();
		// Endpoint = the web base URL looked up by the server part of the login name, plus the
		// action path.
		String weburl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "mobileUserAction!getStudentList";
		Map<String,String> params = new HashMap<String, String>();
		params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
		// An empty body is ignored; a status other than "true", or any exception while parsing or
		// walking the result such as a missing resultData, shows a retry toast.
		HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
			@Override
			public void onComplete(Exception ex, String strResponse) {
				try {
					if(!TextUtils.isEmpty(strResponse)){
						Gson gson = new Gson();
						StudentListResultData studentListResultData = gson.fromJson(strResponse,StudentListResultData.class);
						String status = studentListResultData.getStatus();
						if("true".equals(status)){
							StudentListResultData.ResultDataBean resultData = studentListResultData.getResultData();
							List<StudentListResultData.ResultDataBean.DataListBean> dataList = resultData.getDataList();
							// An empty dataList leaves menuItemList unchanged; otherwise the list
							// is rebuilt with one StudentBean per entry, so two children in the
							// response give two menu rows.
							if(dataList.size() != 0){
								menuItemList.clear();
								for(int i = 0; i< dataList.size(); i++){
									StudentListResultData.ResultDataBean.DataListBean dataListBean = dataList.get(i);
									String username = dataListBean.getUsername();
									int userid = dataListBean.getUserid();
									StudentBean bean = new StudentBean();
									bean.setUsername(username);
									bean.setUserid(userid);
									menuItemList.add(bean);
								}
							}
						}else{
							showToast("获取数据失败,请重试...");
						}
					}
				} catch (Exception e) {
					showToast("获取数据失败,请重试...");
				}
			}
		},true);
	}

	// 报名
	private void toJoin(){
		// Sends the listing uuid, the same bytalkjid as getStudent and the userid picked in the
		// bottom menu.
		String weburl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "mobileTrainingSignupAction!signup";
		Map<String,String> params = new HashMap<String, String>();
		params.put("uuid",uuid);
		params.put("bytalkjid",StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
		params.put("userid",String.valueOf(userid));
		HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
			@Override
			public void onComplete(Exception ex, String strResponse) {
				try {
					if (!TextUtils.isEmpty(strResponse)) {
						Gson gson = new Gson();
						// The body is read as a generic map for its "status" and "message"
						// strings; a parse or cast failure is only printed.
						final Map map = gson.fromJson(strResponse,Map.class);
						String status = (String) map.get("status");
						if("true".equals(status)){
							// runOnUiThread builds the dialog on the main thread whichever thread
							// delivers the callback; the server's message is shown for either
							// status.
							TrainDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDialogToast((String) map.get("message"));
								}
							});
						}else{
							TrainDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDialogToast((String) map.get("message"));
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},true);
	}

	/**
	 * 展示Dialog
	 */
	private void showDialogToast(String message){
		// Both buttons only dismiss the dialog.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.OkButton,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.CancelButton,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
	@Override
	public void onClick(View v) {
		//去报名
		if(v.getId() == R.id.gotoJoin){
		// A vipstatus of "0" blocks signup; OK opens PayStyleActivity and Cancel just closes the
		// prompt.
		if ("0".equals(vipstatus)) {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.vipstatusno))
					.setPositiveButton(R.string.OkButton,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											TrainDetailActivity.this,
											PayStyleActivity.class));
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.CancelButton,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else {
			// When no children are loaded (none exist, the request failed or it is still pending),
			// a toast is shown instead of the menu.
			if(menuItemList.size() == 0){
				showToast("该账号下没有孩子,无法报名");
			}else {
				final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
				bottomMenuFragment.setListener(new BottomMenuFragment.ItemClickedListener() {
					@Override
					public void itemClicked(int id) {
						// userid is set before toJoin because toJoin reads the field when building
						// its parameters.
						userid = id;
						toJoin();
						bottomMenuFragment
								.dismiss();
					}
				});
				bottomMenuFragment.setMenuItems(menuItemList);
				bottomMenuFragment
						.show(getFragmentManager(),
								"BottomMenuFragment");
			}
		}
	}
	}
}
