/*
 * Finds the password-reset page for the account typed into the text box. The button starts a
 * SafeAsyncTask whose run works out the server's base web URL from the server part of the input.
 * onSuccess appends the reset path and login name and opens the result in SimpleBrowserActivity.
 */
package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParserException;

public class FindPwdActivity extends ActionBarBaseActivity {
	private EditText et_find_pwd;
	private Button btn_nextstep;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_find_pwd);
		et_find_pwd = (EditText) findViewById(R.id.et_find_pwd);
		
		btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
		
		btn_nextstep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SafeAsyncTask<Object, Object, String> safeAsyncTask = new SafeAsyncTask<Object, Object, String>() {
					
					@Override
					protected String run(Object... params) {
						try {
							// Only the server part of the input is used for the lookup, so
							// "user@host" queries "host".
							String webUrl = XmppConnectionAdapter.getBaseWebUrl(FindPwdActivity.this.getApplicationContext(),StringUtils.parseServer(et_find_pwd.getText().toString()));
							LZL.i("找回密码的网页url："+webUrl);
							return webUrl;
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
						// Any of these errors returns an empty string rather than failing, so
						// onSuccess still runs and tells the user the page could not be opened.
						return "";

					}

					@Override
					public void onSuccess(String result) {

						if (TextUtils.isEmpty(result)) {
							Toast.makeText(context, "获取网址失败，请稍后重试", Toast.LENGTH_SHORT).show();
							return;
						}
						// The text box is read again here, so the login name sent is what the box
						// holds when the lookup ends. For example, with input "user@host" this
						// gives base + "initAppForgetPwd?loginname=user@host".
						String url = result+"initAppForgetPwd?loginname="+et_find_pwd.getText().toString();
						startActivity(SimpleBrowserActivity.createIntent(context, url));

					}

					// Empty; errors from the lookup are already turned into an empty result inside
					// run.
					@Override
					public void onFailure(Exception e) {
					}

				};
				safeAsyncTask.execute();
				
				
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
