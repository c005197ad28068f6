/*
 * Shows one checkbox for the user's privacy setting, initialised from a locally stored value where
 * "0" means checked. Each click posts the opposite value with the user's jid to the server's
 * updateUserPrivacy action. Only a reply whose status is "true" flips isChecked and the stored
 * preference, and the checkbox is then reset to isChecked in every outcome, so the box shows the
 * confirmed state rather than the raw click.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.data.bean.BaseData;
import com.obtelor.android.project.readKids.service.PreferencesManager;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class PrivacySettingActivity extends ActionBarBaseActivity implements View.OnClickListener {

	private CheckBox cb_privacy;
	/**
	 * Guards the flip of isChecked together with the preference write made from the HTTP callback.
	 */
	private Object Lock = new Object();
	private Dialog dialog;
	/**
	 * The confirmed setting; the checkbox itself toggles on click before the server answers and is
	 * set back from this field.
	 */
	private boolean isChecked = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ac_privacy_setting);
		// Only "0" means checked; any other stored value means unchecked.
		isChecked = PreferencesManager.getInstance().getPrivacySetting().equals("0") ? true : false;
		initView();
	}

	private void initView() {
		getSupportActionBar().setTitle(R.string.permission_and_privacy);
		cb_privacy = (CheckBox) findViewById(R.id.cb_privacy);
		cb_privacy.setChecked(isChecked);
		cb_privacy.setOnClickListener(this);
		if (PreferencesManager.getInstance().getPrivacySetting().equals("0")) {
			cb_privacy.setChecked(true);
		} else {
			cb_privacy.setChecked(false);
		}
	}

	/**
	 * result is the value being requested ("1" or "0"); the server URL is looked up from the
	 * server part of the login name.
	 */
	private void httpPost(final String result) {
		String url = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
		String action = "userManageAction!updateUserPrivacy";
		JsonObject json = new JsonObject();
		json.addProperty("jid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
		json.addProperty("privacy", result);
		Map<String, String> params = new HashMap<String, String>();
		// The whole JSON object travels as one form parameter, privacyJson.
		params.put("privacyJson", json.toString());
		HttpUtils.getInstance().asyncPost(url + action, params, new HttpResponseCallBack() {

			@Override
			public void onComplete(Exception e, String strResponse) {
				if (e == null) {
					if (!TextUtils.isEmpty(strResponse)) {
						LZL.i("strResponse:" + strResponse);
					}
					Gson gson = new Gson();
					BaseData baseResultData = null;
					try {
						// An unparseable reply becomes null and falls to the failure branch, where
						// a toast appears only if the reply carried a non-empty message.
						baseResultData = gson.fromJson(strResponse, BaseData.class);
					} catch (Exception ex) {
						baseResultData = null;
					}
					if (baseResultData != null && "true".equalsIgnoreCase(baseResultData.getStatus())) {
						synchronized (Lock) {
							// Example: with isChecked true (stored "0"), a click sends "1"; on
							// success isChecked becomes false and "1" is stored.
							isChecked = isChecked ? false : true;
							PreferencesManager.getInstance().setPrivacySetting(isChecked ? "0" : "1");
						}
					} else {
						final String message = baseResultData != null ? baseResultData.getMessage() : null;
						if (!TextUtils.isEmpty(message)) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showToast(message);
								}
							});
						}
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast(R.string.operation_faild);
						}
					});
				}

				// Runs after every outcome on the UI thread: the box is set to the confirmed
				// state, undoing the click on failure, and the loading dialog is closed.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						cb_privacy.setChecked(isChecked);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The click has already toggled the box, so rejected clicks set it back to the confirmed
		// state.
		if (ViewUtils.isFastDoubleClick()) {
			cb_privacy.setChecked(isChecked);
			return;
		}
		// 检查网络
		if (!NetTool.isConnected(getApplicationContext())) {
			showToast(R.string.network_error);
			cb_privacy.setChecked(isChecked);
			return;
		}

		dialog = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, null);
		// Requests the opposite of the confirmed state: "1" when currently checked, "0" otherwise.
		httpPost(isChecked ? "1" : "0");
	}

}
