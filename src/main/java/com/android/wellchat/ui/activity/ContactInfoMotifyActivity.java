/*
 * Edits one contact-info field passed in as a parcelable ContactDataField and submits the new
 * value to the user's web server. onCreate fills the editor and reads the length limit, the login
 * name and the server's web URL. The submit menu item calls submit, which checks the network and
 * the length and then runs an AsyncTask. That task posts a JSON body, reads a SendMessageResult
 * with Gson, and on status "true" stores the value into dataField, sets RESULT_OK and finishes.
 */
package com.android.wellchat.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.data.bean.ContactDataField;
import com.obtelor.android.project.readKids.data.bean.SendMessageResult;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoMotifyActivity extends ActionBarBaseActivity {
	private EditText mEditText;
	private ContactDataField dataField;
	/**
	 * Maximum trimmed length, parsed from the field's type string; 0 means no limit.
	 */
	private int maxlengtn = 0;	
	private String loginId;
	private String webUrl;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.contact_info_motify);
		dataField = (ContactDataField) getIntent().getParcelableExtra("PATH");
		// A type string that is not a number (for example "text") leaves maxlengtn at 0, so the
		// length check is skipped.
		try {
			maxlengtn = Integer.parseInt(dataField.getFieldType());
		} catch (Exception e) {
		}
		String hint = getString(R.string.string_contact_info_hint) + dataField.getTitle();
		String title = getString(R.string.string_contact_info_title) + dataField.getTitle();
		getSupportActionBar().setTitle(title);
		loginId = AccountManager.getInstance().getLoginName();
		mEditText = (EditText) findViewById(R.id.ed_contact_info);
		mEditText.setHint(hint);
		mEditText.setText(dataField.getFieldValue());
		// The web URL is looked up by the server part of the login name, for example "host" from
		// "user@host".
		webUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
	}




	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_submit_single, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_submit:
			submit();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	public void submit() {
		// Without a connection only a toast is shown and nothing is sent.
		if (!NetTool.isConnected(context)) {
			showToast(R.string.network_error);
		}else {
			if (maxlengtn != 0) {//如果超过长度，则不允许提交
				// An over-long value is dropped silently: no toast, and the screen stays open. For
				// example, with a limit of 20, 21 trimmed characters are not sent.
				if (mEditText.getText().toString().trim().length() > maxlengtn) {
					return;
				}
			}
			ZHGUtils.execute(false, new AsyncTask<Void, Void, Boolean>() {
				private Dialog dialog;
				@Override
				protected Boolean doInBackground(Void... arg0) {
					// The body looks like {"account": loginId, <field name>: trimmed value}. If
					// put fails, whatever fields were already set are sent.
					JSONObject object = new JSONObject();
					try {
						object.put("account", loginId);
						object.put(dataField.getFieldName(), mEditText.getText().toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					List<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
					// The JSON goes as a single form field named updateInfoJson.
					httpParams.add(new BasicNameValuePair("updateInfoJson", object.toString()));
					String response = NetTool.getHtmlPost(webUrl + "userManageAction!updateInfoFromMobile", httpParams);
					LZL.i(""+response);
					// A null response counts as a failed request; the user sees the generic
					// failure toast.
					if (response == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(R.string.string_contact_info_failed);
							}
						});
						return false;
					}else {
						Gson gson = new Gson();
						try {
							final  SendMessageResult sendMsgResult = gson.fromJson(response, SendMessageResult.class);
							// Only the exact string "true" counts as success; any other status
							// shows the server's message.
							if ("true".equals(sendMsgResult.getStatus())) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(R.string.string_contact_info_success);
										// dataField is changed in this activity only; the caller
										// gets RESULT_OK but no data in the result.
										dataField.setFieldValue(mEditText.getText().toString().trim());
										setResult(Activity.RESULT_OK);
										finish();
									}
								});
								return true;
							}else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(sendMsgResult.getMessage());
									}
								});
							}
						} catch (JsonSyntaxException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast(R.string.string_contact_info_failed);
								}
							});
							e.printStackTrace();
						}
					}
					return false;
				}
				
				// The dialog is created here, before doInBackground, so onPostExecute can always
				// dismiss it.
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = ViewUtils.createLoadingDialog(context, R.string.string_wait_submit);					
				}
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					dialog.dismiss();
				};
				
			});
			
			
		}
		
	}
}
