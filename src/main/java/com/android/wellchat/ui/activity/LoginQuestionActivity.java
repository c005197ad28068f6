/*
 * Lists common login problems, and each entry opens a help page in SimpleBrowserActivity. The two
 * question views share this activity as their click listener, and onClick chooses the page by view
 * ID.
 */
package com.android.wellchat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;

/**
 * 
 * 描述 : 登录常见问题
 * 
 */
public class LoginQuestionActivity extends ActionBarBaseActivity implements View.OnClickListener {

	private TextView tv_question_1;
	private TextView tv_question_2;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("登录常见问题");
		setContentView(R.layout.login_question_activity);
		initview();
	}

	/**
	 * Must run after setContentView; otherwise findViewById returns null.
	 */
	private void initview() {
		tv_question_1 = (TextView) findViewById(R.id.tv_question_1);
		tv_question_2 = (TextView) findViewById(R.id.tv_question_2);
		tv_question_1.setOnClickListener(this);
		tv_question_2.setOnClickListener(this);
	}

	/**
	 * Each question opens SimpleBrowserActivity with a page bundled in the APK's assets folder.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_question_1:
			intent = SimpleBrowserActivity.createIntent(this, "file:///android_asset/longinnameerror.html");
			startActivity(intent);
			break;

		// This branch uses a local Intent and leaves the field unchanged.
		case R.id.tv_question_2: {
			Intent intent = SimpleBrowserActivity.createIntent(this, "file:///android_asset/longinneterror.html");
			startActivity(intent);
			break;
		}
		}

	}

}
