/*
 * Edits one contact field's text and submits it as a label for the contact named in the "CONTACT"
 * extra. The field arrives as a Parcelable under "PATH" and supplies the screen title and the
 * starting text. The submit item posts the trimmed text with the user's own JID, the friend's JID
 * and a timestamp to the mobileAddlabelingAction endpoint, under the web URL stored for the login
 * server. A wait dialog shows until the reply.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.data.bean.ContactDataField;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

public class LabelMotifyActivity extends ActionBarBaseActivity {

	private EditText mEditText;
	private ContactDataField dataField;

	private Dialog dialog;
	
	private String jid ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_motify);
		
		// dataField is used right away, so starting this screen without a "PATH" extra throws a
		// NullPointerException at getTitle.
		dataField = (ContactDataField) getIntent().getParcelableExtra("PATH");
		jid = getIntent().getStringExtra("CONTACT");

		String title = dataField.getTitle();
		getSupportActionBar().setTitle(title);
		
		mEditText = (EditText) findViewById(R.id.ed_contact_info);
		mEditText.setText(dataField.getFieldValue());
		// Places the cursor after the prefilled text so typing appends to it.
		mEditText.setSelection(mEditText.getText().length());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.action_submit_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
			case R.id.item_submit:
				submit();

				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void submit() {
		
		// The text is trimmed, so an all-space entry is sent as an empty label; nothing here
		// blocks an empty submission.
		String labelnames = mEditText.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bytalkjid", AccountManager.getInstance().getSelfJID());
		params.put("friendjid", jid);
		params.put("labelname", labelnames);
		params.put("timestamp", ScreenUtils.getTimeStamp());
		// The web URL is looked up by the server part of the login name, as returned by Smack's
		// parseServer.
		String webUrl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
		String checkAccountUrl = webUrl + "mobileAddlabelingAction";
		// The dialog is shown before the request starts and is dismissed in onComplete whatever
		// the outcome.
		dialog = ViewUtils.createLoadingDialog(context, R.string.string_wait_submit);
		HttpUtils.getInstance().asyncPost(checkAccountUrl, params, new HttpResponseCallBack() {
			@Override
			public void onComplete(final Exception e, final String strResponse) {
				// The result is RESULT_OK and the screen closes only when the request raised no
				// exception; otherwise the screen stays open so the label can be submitted again.
				dialog.dismiss();
				if (e != null) {
					return;
				}
				setResult(RESULT_OK);
				finish();
			}
		}, true);
	}
}
