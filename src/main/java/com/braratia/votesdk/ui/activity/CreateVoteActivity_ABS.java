package com.braratia.votesdk.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.ui.activity.listener.CreateVoteActivityListener;
import com.braratia.votesdk.ui.controller.CreateVoteActivity_ABSController;
import com.braratia.votesdk.ui.widget.LoadingDialog;

/**
 * The create-vote screen on the action-bar base. It keeps the option rows that
 * CreateVoteActivity_ABSController restores and shows the upload progress the controller reports.
 */
public class CreateVoteActivity_ABS extends BaseActionbarActivity implements CreateVoteActivityListener {

	private LinearLayout ll_vote_items;
	private LoadingDialog loadingDialog;
	private Handler handler = new Handler();

	@Override
	protected CreateVoteActivity_ABSController getController() {
		return (CreateVoteActivity_ABSController) controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_createvote;
	}

	@Override
	protected void findViews() {
		ll_vote_items = (LinearLayout) findViewById(R.id.ll_vote_items);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		getSupportActionBar().setTitle(R.string.create_newvote);
		// A new vote starts with two empty options.
		if (savedInstanceState == null) {
			addChoiceItem("");
			addChoiceItem("");
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onEvent(BaseEvent event) {
	}

	/**
	 * Adds an option row holding content; its delete button removes the row again.
	 */
	public void addChoiceItem(String content) {
		final View rootView = LayoutInflater.from(context).inflate(R.layout.view_vote_options_item, ll_vote_items, false);
		EditText et_choicetext = (EditText) rootView.findViewById(R.id.et_choicetext);
		et_choicetext.setText(content);
		rootView.findViewById(R.id.ib_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_vote_items.removeView(rootView);
			}
		});
		ll_vote_items.addView(rootView);
	}

	@Override
	public void onVoteUploadStarting() {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setText(R.string.client_vote_sending);
	}

	@Override
	public void onVoteUploading(int progress) {
		if (loadingDialog != null) {
			loadingDialog.setText(getString(R.string.client_vote_file_upload, String.valueOf(progress)) + "%");
		}
	}

	@Override
	public void onVoteUploadSuccess() {
		if (loadingDialog != null) {
			loadingDialog.setText(R.string.client_vote_success);
			loadingDialog.setProgress(R.drawable.ic_success, false);
		}
		// The result stays visible for 2 seconds, then the screen closes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				finish();
			}
		}, 2000);
	}

	@Override
	public void onVoteUploadFailed() {
		if (loadingDialog != null) {
			loadingDialog.setText(R.string.client_vote_failure);
			loadingDialog.setProgress(R.drawable.ic_failure, false);
			// The failure stays visible for 2 seconds; the form is kept for another attempt.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			}, 2000);
		}
	}
}
