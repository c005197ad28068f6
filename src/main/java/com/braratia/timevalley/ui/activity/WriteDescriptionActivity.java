/*
 * Lets the user edit a description of up to 140 characters on a screen built from the BaseActivity
 * hooks findViews, initView and setListener. The text comes from the intent's DESCRIPTION extra on
 * a fresh start, or from saved state after recreation. A counter shows how many characters remain.
 * Send passes the text to WriteDescriptionActivityController, and cancel returns RESULT_CANCELED.
 */
package com.braratia.timevalley.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseActivity;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.ui.ControllerListener;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.controller.WriteDescriptionActivityController;

public class WriteDescriptionActivity extends BaseActivity implements
		View.OnClickListener, ControllerListener {

	private EditText et_description;
	private TextView tv_remainnum, tv_cancel, tv_send;
	private static final String DESCRIPTION = "DESCRIPTION";

	@Override
	protected int layoutId() {
		return R.layout.activity_writedescription;
	}

	@Override
	protected WriteDescriptionActivityController getController() {
		return (WriteDescriptionActivityController) controller;
	}

	@Override
	protected void findViews() {
		et_description = (EditText) findViewById(R.id.et_description);
		tv_remainnum = (TextView) findViewById(R.id.tv_remainnum);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_send = (TextView) findViewById(R.id.tv_send);
		// The send label's color is looked up through Constants.getId by resource type and name
		// instead of through R.
		tv_send.setTextColor(getResources().getColor(Constants.getId("color","timevalley_theme_text_color")));
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tv_remainnum.setText(getResources().getString(R.string.remain_string,
				140));
		// On a fresh start the text comes from the intent; after recreation the copy saved by
		// onSaveInstanceState is used.
		if (savedInstanceState == null) {
			String description = getIntent().getStringExtra(DESCRIPTION);
			et_description.setText(description);
		} else {
			String description = savedInstanceState.getString(DESCRIPTION);
			et_description.setText(description);
		}
		if (!TextUtils.isEmpty(et_description.getText().toString())) {
			// Moves the cursor after the last character so that typing appends to the text.
			et_description.setSelection(et_description.getText().length());
		}
		// Recomputed once the text is loaded: a 25-character description shows 140 - 25 = 115, and
		// 150 characters would show -10.
		tv_remainnum.setText(getResources().getString(R.string.remain_string,
				140 - et_description.getText().length()));

	}

	@Override
	protected void setListener() {
		tv_cancel.setOnClickListener(this);
		tv_send.setOnClickListener(this);

		et_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Uses the same 140-minus-length formula to keep the counter in step with each
				// edit.
				tv_remainnum.setText(getResources().getString(
						R.string.remain_string,
						140 - et_description.getText().length()));

			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(DESCRIPTION, et_description.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putString(DESCRIPTION, et_description.getText()
				.toString());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_send) {
			String description = et_description.getText().toString();
			// The counter only reports the length, so the limit is checked again here; at 141
			// characters a toast appears and nothing is sent.
			if (description.length() > 140) {
				Toast.makeText(getApplicationContext(), R.string.chat_content_too_more, Toast.LENGTH_SHORT).show();
			} else {
				getController().editDescription(description);
			}
		} else if (v.getId() == R.id.tv_cancel) {
			// Returns RESULT_CANCELED to the caller and drops the edited text.
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event that reaches the activity, returning true without acting on
		// it.
		return true;
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	public static Intent createIntent(Context context, String description) {
		Intent intent = new Intent(context, WriteDescriptionActivity.class);
		// Uses the same "DESCRIPTION" key that initView reads on a fresh start.
		intent.putExtra("DESCRIPTION", description);
		return intent;
	}

}
