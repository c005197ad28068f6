/*
 * Builds a vote form and submits it: question text, an optional voice recording, up to nine images
 * from the camera or a local picker, choice rows added at run time, a deadline, a single/multiple
 * choice toggle and receivers returned by another activity. Views are bound in findViews, then
 * restored from a saved bundle or seeded with two empty choices in initView, then wired in
 * setListener. send checks the form and hands everything to CreateVoteActivityController. The
 * controller reports back through the CreateVoteActivityListener callbacks, which update the
 * shared dialog mDialog and close the screen after success.
 */
package com.braratia.votesdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.DialogManager;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.event.VoteImageBeanChooseEvent;
import com.braratia.votesdk.ui.activity.listener.CreateVoteActivityListener;
import com.braratia.votesdk.ui.controller.CreateVoteActivityController;
import com.braratia.votesdk.ui.widget.LoadingDialog;
import com.braratia.votesdk.ui.widget.MultiChoiceImageListView;
import com.braratia.votesdk.ui.widget.RecodeVoiceButton;
import com.braratia.votesdk.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CreateVoteActivity extends VoteSuperActivity implements
		CreateVoteActivityListener, View.OnClickListener{

	private RecodeVoiceButton btn_recodevoice = null;
	private EditText et_votetext = null;
	private ImageView iv_del_voice = null;
	private TextView tv_deadline = null;
	private TextView tv_additem = null;
	private TextView tv_choose_people = null;
	private LinearLayout ll_head = null;
	private LinearLayout ll_pickdate = null;
	private LinearLayout ll_vote_items = null;
	private MultiChoiceImageListView lv_chooseimage = null;
	private ToggleButton tbtn_multichoice = null;

	/**
	 * Paths of photos taken with the camera, kept apart from picked local images; send joins both
	 * lists (camera first), and the nine-image cap is enforced across the two.
	 */
	private ArrayList<String> takenImagePathList = new ArrayList<String>(
			9);
	private ArrayList<String> localImagePathList = new ArrayList<String>(
			9);
	/**
	 * The EditText of each choice row in ll_vote_items, in display order; addChoiceItem appends, a
	 * row's delete button removes, and send and onSaveInstanceState read the texts.
	 */
	private ArrayList<EditText> choiceViewsList = new ArrayList<EditText>();
	/**
	 * Receiver entries returned by the people chooser; replaced only when a non-empty list comes
	 * back, and send refuses to submit while this is empty.
	 */
	private ArrayList<String> receiversList = new ArrayList<String>();

	/**
	 * Request codes that tell onActivityResult which of the three started activities is answering.
	 */
	private static final int REQUESTCODE_TAKE_PHOTO = 1;
	private static final int REQUESTCODE_CHOOSE_PHOTO = 2;
	private static final int REQUESTCODE_CHOOSE_PEOPLE = 3;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in initView.
	 */
	private static final String TAKE_IMAGEPATH_LIST = "TAKE_IMAGEPATH_LIST";
	private static final String LOCAL_IMAGEPATH_LIST = "LOCAL_IMAGEPATH_LIST";
	private static final String REC_FILEPATH = "REC_FILEPATH";
	private static final String CHOICE_ITEM_LIST = "CHOICE_ITEM_LIST";
	private static final String VOTE_TYPE = "VOTE_TYPE";
	private static final String VOTE_CONTENT = "VOTE_CONTENT";
	private static final String DEADLINE = "DEADLINE";

	/**
	 * Path of the finished voice recording, set by onRecodeSuccess and cleared to an empty string
	 * by deleteREC; it is null until something has been recorded or restored.
	 */
	private String REC_filepath;

	@Override
	protected CreateVoteActivityController getController() {
		// The base class keeps the controller under a general type; this cast assumes it was
		// created as a CreateVoteActivityController.
		return (CreateVoteActivityController) controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_createvote;
	}

	@Override
	protected void findViews() {
		et_votetext = (EditText) findViewById(R.id.et_votetext);
		tbtn_multichoice = (ToggleButton) findViewById(R.id.tbtn_multichoice);
		iv_del_voice = (ImageView) findViewById(R.id.iv_del_voice);
		btn_recodevoice = (RecodeVoiceButton) findViewById(R.id.btn_recodevoice);
		tv_deadline = (TextView) findViewById(R.id.tv_deadline);
		tv_additem = (TextView) findViewById(R.id.tv_additem);
		tv_choose_people = (TextView) findViewById(R.id.tv_choose_people);
		ll_vote_items = (LinearLayout) findViewById(R.id.ll_vote_items);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_pickdate = (LinearLayout) findViewById(R.id.ll_pickdate);
		lv_chooseimage = (MultiChoiceImageListView) findViewById(R.id.lv_chooseimage);
		// If any part of the header setup throws, the header is hidden so the screen still opens
		// without a title bar.
		try{
			initHeadView();
		}catch (Exception e) {
			e.printStackTrace();
			ll_head.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates the title bar into ll_head and looks up the left, right and center views by
	 * resource name through getIdentifier against the package reported by VoteSDK, not through
	 * compile-time ids. Left closes the screen, right submits, center shows the title text.
	 */
	private void initHeadView(){
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_vote_detail_title,
				null, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		int id_left = 0;
		id_left = getResources().getIdentifier(Constants.head_left_btn, "id", VoteSDK.getInstance().getPackageName());
		View view_left = headViewer.findViewById(id_left);
		int id_right = 0;
		id_right = getResources().getIdentifier(Constants.head_right_btn, "id", VoteSDK.getInstance().getPackageName());
		System.out.println("wode:" + id_right);
		View view_right = headViewer.findViewById(id_right);
		int id_center = 0;
		id_center = getResources().getIdentifier(Constants.head_center_tv, "id", VoteSDK.getInstance().getPackageName());
		View view_center = headViewer.findViewById(id_center);
		view_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters a quick repeated tap, so one burst of taps starts only
				// one send.
				if (!ZHGUtils.isFastDoubleClick()) {
					send();
				}
			}
		});
		if (view_left instanceof TextView) {
			int color_text_id = 0;
			color_text_id = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK.getInstance().getPackageName());
			((TextView) view_left).setText(R.string.back1);
			((TextView) view_left).setTextColor(getResources().getColor(R.color.webview_bar));
			((TextView) view_left).setTextSize(18);
			//返回按钮
			Drawable drawable = getDrawable(R.drawable.abs__ic_ab_back_holo_dark);
			// setCompoundDrawables draws a drawable only within its bounds, so the icon is given
			// its intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			((TextView) view_left).setCompoundDrawables(drawable, null, null, null);
		}
		if (view_right instanceof TextView) {
			int color_text_id = 0;
			color_text_id = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK.getInstance().getPackageName());
			((TextView) view_right).setText(R.string.send);
			((TextView) view_right).setTextColor(getResources().getColor(R.color.webview_bar));
			((TextView) view_right).setTextSize(18);
		}

		if (view_center instanceof TextView) {
			int color_id = 0;
			color_id = getResources().getIdentifier(Constants.head_title_center_text_color, "color", VoteSDK.getInstance().getPackageName());
			((TextView) view_center).setText(R.string.create_newvote);
			((TextView) view_center).setTextColor(getResources().getColor(color_id));
		}
		int color_id = 0;
		color_id = getResources().getIdentifier(Constants.head_title_center_bg_color, "color", VoteSDK.getInstance().getPackageName());
		ll_head.setBackgroundColor(getResources().getColor(R.color.material_indigo_1000));
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// On recreation the image lists and recording path come back from the bundle, and the
		// controller rebuilds the choice rows, image list, voice button and question text from
		// them. On a first start two empty rows are added, matching the two choices send requires.
		if(savedInstanceState != null){
			takenImagePathList = savedInstanceState.getStringArrayList(TAKE_IMAGEPATH_LIST);
			localImagePathList = savedInstanceState.getStringArrayList(LOCAL_IMAGEPATH_LIST);
			REC_filepath = savedInstanceState.getString(REC_FILEPATH);
			
			getController().restoreChoiceItemList(savedInstanceState.getStringArrayList(CHOICE_ITEM_LIST));
			getController().restoreChoosedImagesData(takenImagePathList,
					localImagePathList, lv_chooseimage);
			getController().restoerRecFilepath(REC_filepath, btn_recodevoice,
					iv_del_voice);
			getController().restoreVoteContent(
					savedInstanceState.getString(VOTE_CONTENT), et_votetext);
			tv_deadline.setText(savedInstanceState.getString(DEADLINE));
			tbtn_multichoice.setChecked(savedInstanceState.getBoolean(VOTE_TYPE));
		}else{
			addChoiceItem("");
			addChoiceItem("");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// super runs first so the framework's own view state is saved; the choice texts are
		// collected by the controller from choiceViewsList rather than kept in a field.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putStringArrayList(TAKE_IMAGEPATH_LIST, takenImagePathList);
		savedInstanceState.putStringArrayList(LOCAL_IMAGEPATH_LIST, localImagePathList);
		savedInstanceState.putString(REC_FILEPATH, REC_filepath);
		savedInstanceState.putStringArrayList(CHOICE_ITEM_LIST, getController().getChoiceItemList(choiceViewsList));
		savedInstanceState.putBoolean(VOTE_TYPE, tbtn_multichoice.isChecked());
		savedInstanceState.putString(VOTE_CONTENT, et_votetext.getText().toString());
		savedInstanceState.putString(DEADLINE, tv_deadline.getText().toString());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putStringArrayList(TAKE_IMAGEPATH_LIST, takenImagePathList);
		savedInstanceState.putStringArrayList(LOCAL_IMAGEPATH_LIST, localImagePathList);
		savedInstanceState.putString(REC_FILEPATH, REC_filepath);
		savedInstanceState.putStringArrayList(CHOICE_ITEM_LIST, getController().getChoiceItemList(choiceViewsList));
		savedInstanceState.putBoolean(VOTE_TYPE, tbtn_multichoice.isChecked());
		savedInstanceState.putString(VOTE_CONTENT, et_votetext.getText().toString());
		savedInstanceState.putString(DEADLINE, tv_deadline.getText().toString());
	}

	@Override
	protected void onStop() {
		LZL.d("CreateVoteActivity onStop");
		super.onStop();
		// Playback is stopped once the screen is no longer visible.
		btn_recodevoice.stopPlay(false);
	}

	@Override
	protected void onDestroy() {
		LZL.d("CreateVoteActivity onDestroy");
		super.onDestroy();
		// The recording button is reset as the activity goes away.
		btn_recodevoice.reset();
	}

	@Override
	protected void setListener() {
		lv_chooseimage.setOnImageButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});

		iv_del_voice.setOnClickListener(this);
		ll_pickdate.setOnClickListener(this);
		tv_additem.setOnClickListener(this);
		tv_choose_people.setOnClickListener(this);

		// The voice button cycles through states. Start shows the recording icon and hides delete;
		// success shows the play icon and duration, shows delete and stores the path; failure
		// returns to the record prompt. Ticks and playback changes go through runOnUiThread so
		// views are touched on the main thread whichever thread calls them.
		btn_recodevoice.setListener(new RecodeVoiceButton.RecodeVoiceListener() {

			@Override
			public void onRecodeStart() {
				Drawable drawable = getResources().getDrawable(
						R.drawable.vote_record_a);
				btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(
						drawable, null, null, null);
				btn_recodevoice.setText(getString(R.string.recording_click,
						"00:00"));
				iv_del_voice.setVisibility(View.GONE);
			}

			@Override
			public void onRecodeSuccess(String filePath, int recTime) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.vote_play);
				btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(
						drawable, null, null, null);
				btn_recodevoice.setText(ZHGUtils.secondsToMinute(recTime));
				iv_del_voice.setVisibility(View.VISIBLE);
				REC_filepath = filePath;
			}

			@Override
			public void onRecodeFailure() {
				Drawable drawable = getResources().getDrawable(
						R.drawable.vote_record);
				btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(
						drawable, null, null, null);
				btn_recodevoice.setText(R.string.click_recode);
				iv_del_voice.setVisibility(View.GONE);
			}

			@Override
			public void onRecodeing(final int recTime) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btn_recodevoice.setText(getString(
								R.string.recording_click,
								ZHGUtils.secondsToMinute(recTime)));
						iv_del_voice.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onPlayStart() {
				Drawable drawable = getResources().getDrawable(
						R.drawable.vote_stop);
				btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(
						drawable, null, null, null);
				btn_recodevoice.setText("00:00");
			}

			@Override
			public void onPlayStop() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Drawable drawable = getResources().getDrawable(
								R.drawable.vote_play);
						btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(
								drawable, null, null, null);
						// getDuration is divided by 1000 before formatting, so a duration of 65000
						// becomes 65 seconds.
						btn_recodevoice.setText(ZHGUtils
								.secondsToMinute(btn_recodevoice.getDuration() / 1000));
					}
				});
			}

			@Override
			public void onPlaying(final int playTime) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btn_recodevoice.setText(ZHGUtils
								.secondsToMinute(playTime));
					}
				});
			}
		});
	}

	@Override
	public void onEvent(BaseEvent event) {
		// For event code 1 the image's path is removed from the camera list first, and only if it
		// was not there, from the local list, so at most one entry is dropped; other codes are
		// ignored.
		if (event instanceof VoteImageBeanChooseEvent) {
			switch (event.eventCode) {
			case 1:
				String path = ((VoteImageBeanChooseEvent) event)
						.getImageBean().getFilepath();
				if (!takenImagePathList.remove(path)) {
					localImagePathList.remove(path);
				}
				break;
			}
		}
	}

	/**
	 * Shows the loading dialog before checking the form; each failed check shows a toast and
	 * dismisses it. The checks run in order: empty question, question longer than 100 characters,
	 * fewer than two non-empty choices, no receivers. On success the dialog stays up for the
	 * controller's upload callbacks.
	 */
	private void send() {
		LZL.d("CreateVoteActivity send");
		mDialog = new LoadingDialog(context);
		mDialog.show();

		ArrayList<String> choiceItems = new ArrayList<String>();
		int size = choiceViewsList.size();
		String text;
		// Blank rows are skipped, so rows with texts "A", "" and "B" give two choices and pass the
		// minimum.
		for (int i = 0; i < size; i++) {
			text = ((EditText) choiceViewsList.get(i)).getText().toString();
			if (!TextUtils.isEmpty(text)) {
				choiceItems.add(text);
			}
		}

		if (et_votetext.getText().length() == 0 || ("").equals(et_votetext.getText())) {
			Toast.makeText(getApplicationContext(),
					R.string.what_questionnaire_creating,
					Toast.LENGTH_SHORT).show();
			dismissDialog();
		}else if(et_votetext.getText().length() > 100){
			Toast.makeText(getApplicationContext(), "投票内容请少于100字", Toast.LENGTH_SHORT).show();
			dismissDialog();
		} else if (choiceItems.size() < 2) {
			Toast.makeText(getApplicationContext(),
					R.string.less_choice_item, Toast.LENGTH_SHORT).show();
			dismissDialog();
		} else if (receiversList.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请添加有效的收件人",
					Toast.LENGTH_SHORT).show();
			dismissDialog();
		} else {
			ArrayList<String> imageFiles = new ArrayList<String>(
					9);
			imageFiles.addAll(takenImagePathList);
			imageFiles.addAll(localImagePathList);
			getController().submitClientVote(et_votetext.getText().toString(),
					tv_deadline.getText().toString(), tbtn_multichoice
							.isChecked(), imageFiles, REC_filepath,
					choiceItems,
					receiversList);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. A loading dialog covers the handling and is
		// dismissed at the end; the photo-limit branch dismisses it itself before returning early.
		if (resultCode == Activity.RESULT_OK) {
			mDialog = new LoadingDialog(context);
			mDialog.show();
			switch (requestCode) {
			case REQUESTCODE_TAKE_PHOTO:
				// A new camera photo is refused once the image list already holds nine entries.
				if (lv_chooseimage.getSize() >= 9) {
					Toast.makeText(getApplicationContext(),
							R.string.can_not_add_more_photo,
							Toast.LENGTH_SHORT).show();
					dismissDialog();
					return;
				}
				getController()
						.handleTakenPhoto(lv_chooseimage, takenImagePathList);
				break;
			case REQUESTCODE_CHOOSE_PHOTO:
				// The picker returns its selection under FILEPATHLIST; data is used without a null
				// check for an OK result.
				List<String> filePath = data
						.getStringArrayListExtra("FILEPATHLIST");
				getController().handleLocalPhotos(lv_chooseimage,
						localImagePathList, filePath);
				break;
			case REQUESTCODE_CHOOSE_PEOPLE:
				// The label is the group name followed by the send size, each empty when missing,
				// so "Team" with no size shows "Team". The receivers change only for a non-empty
				// member list, so an empty result keeps the old receivers while the label is still
				// replaced.
				String head = data.getStringExtra("groupName");
				String tail = data.getStringExtra("sendSize");
				ArrayList<String> result2 = data
						.getStringArrayListExtra("groupMembers");
				StringBuilder sb = new StringBuilder();
				if (TextUtils.isEmpty(head)) {
					head = "";
				}
				sb.append(head);
				if (TextUtils.isEmpty(tail)) {
					tail = "";
				}
				sb.append(tail);
				String groupNameNew = sb.toString();
				tv_choose_people.setText(groupNameNew);
				if (result2 != null && !result2.isEmpty()) {
					receiversList.clear();
					receiversList.addAll(result2);
				}
				break;
			}
			dismissDialog();
		}
	}

	/**
	 * Item 0 takes a photo through the controller. Item 1 opens the multi-photo picker with the
	 * current local selection and the remaining slots, 9 minus the camera count; three camera
	 * photos leave six. Item 2 closes the dialog. The dialog is kept in mDialog like the other
	 * dialogs.
	 */
	private void showChooseDialog() {
		AlertDialog.Builder builder = DialogManager.createAlertDialogBuilder(
				context, R.string.pick, null, null, false);
		String[] cList = { getString(R.string.take_photo),
				getString(R.string.upload_photo),
				getString(R.string.CancelButton) };
		builder.setItems(cList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					getController().takePhoto(REQUESTCODE_TAKE_PHOTO);
					break;
				case 1:
					startActivityForResult(MultiPhotosActivity
							.createIntent(
									context,
									localImagePathList,
									9
											- takenImagePathList.size()),
							REQUESTCODE_CHOOSE_PHOTO);
					break;
				case 2:
					dialog.dismiss();
					break;
				}
				getWindow().addFlags(3);
			}
		});
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_pickdate) {
			showDatePickDialog();
		} else if (v.getId() == R.id.tv_additem) {
			addChoiceItem("");
		} else if (v.getId() == R.id.iv_del_voice) {
			deleteREC();
		} else if (v.getId() == R.id.tv_choose_people) {
			// The people chooser is loaded by class name at run time; if that class is not
			// present, the exception is printed and nothing opens.
			try {
				Class<?> clz = Class.forName("com.android.wellchat.ui.noticeUI.NoticeSendToTreeActivity");
				Intent intent = new Intent(this,clz);
				startActivityForResult(intent, REQUESTCODE_CHOOSE_PEOPLE);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops playback, returns the button to the record prompt and hides delete. It clears the path
	 * to an empty string, which send then passes to the controller.
	 */
	private void deleteREC() {
		btn_recodevoice.stopPlay(true);
		Drawable drawable = getResources().getDrawable(R.drawable.vote_record);
		btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
		btn_recodevoice.setText(R.string.click_recode);
		iv_del_voice.setVisibility(View.GONE);
		REC_filepath = "";
	}

	private void showDatePickDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				// DatePicker months start at 0, hence month + 1. A date rejected by compareNowTime
				// shows an error and leaves the deadline text unchanged.
				if (!ZHGUtils.compareNowTime(year, month + 1, dayOfMonth)) {
					Toast.makeText(getApplicationContext(),
							R.string.error_deadline, Toast.LENGTH_SHORT).show();
					dismissDialog();
				} else {
					String mo = "";
					// Month and day are zero-padded into yyyy-MM-dd; month index 2 and day 5 give
					// "03" and "05".
					if (month + 1 < 10) {
						mo = String.valueOf("0" + (month + 1));
					} else {
						mo = String.valueOf(month + 1);
					}
					String da = "";
					if (dayOfMonth < 10) {
						da = String.valueOf("0" + dayOfMonth);
					} else {
						da = String.valueOf(dayOfMonth);
					}
					String str = year + "-" + mo + "-" + da;
					tv_deadline.setText(str);
				}
			}
		};
		mDialog = new DatePickerDialog(CreateVoteActivity.this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		mDialog.show();
	}

	/**
	 * Adds one choice row with the given text. The new EditText gets an id from its hashCode in
	 * place of the id from the layout, so the rows don't all carry the same id.
	 */
	public void addChoiceItem(final String content) {
		final int index = choiceViewsList.size();
		final LinearLayout rootView = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.view_vote_options_item,
				ll_vote_items, false);
		ImageView ib_del = (ImageView) rootView.findViewById(R.id.ib_del);
		final EditText et_choicetext = (EditText) rootView
				.findViewById(R.id.et_choicetext);
		et_choicetext.setId(et_choicetext.hashCode());
		et_choicetext.setText(content);
		ib_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the first row makes the next row first, so that row's -1 top margin is
				// set back to 0. The row then leaves both the layout and choiceViewsList, keeping
				// the two in step.
				if (ll_vote_items.getChildAt(0) == rootView) {
					View secondView = ll_vote_items.getChildAt(1);
					if (secondView != null) {
						((LinearLayout.LayoutParams) secondView.getLayoutParams()).topMargin = 0;
					}
				}
				ll_vote_items.removeView(rootView);
				choiceViewsList.remove(et_choicetext);
			}
		});
		choiceViewsList.add(et_choicetext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.getInstance()
						.dip2px(48.0F));
		// Each row is 48dp high, and rows after the first get a -1 top margin so neighbours
		// overlap by one pixel.
		if (index != 0) {
			layoutParams.topMargin = -1;
		}
		ll_vote_items.addView(rootView, layoutParams);
	}

	/**
	 * 回调
	 */
	@Override
	public void onVoteUploadStarting() {
		// The upload callbacks change mDialog only when it is a LoadingDialog, since mDialog may
		// also hold the chooser or date dialog.
		if (mDialog != null && mDialog instanceof LoadingDialog) {
			((LoadingDialog) mDialog).setText(R.string.client_vote_sending);
		}
	}

	@Override
	public void onVoteUploadFailed() {
		if (mDialog != null && mDialog instanceof LoadingDialog) {
			((LoadingDialog) mDialog)
					.setText(R.string.client_vote_failure);
			((LoadingDialog) mDialog).setProgress(R.drawable.ic_failure,
					false);
			// The failure state is shown for 2000 ms and then dismissed; the activity stays open
			// with the form filled in.
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
				}
			}, 2000);
		}
	}

	@Override
	public void onVoteUploading(int progress) {
		// A progress of 40 shows the upload text with "40" filled in and "%" appended.
		if (mDialog != null && mDialog instanceof LoadingDialog) {
			((LoadingDialog) mDialog).setText(getString(
					R.string.client_vote_file_upload, String.valueOf(progress))
					+ "%");
		}
	}

	@Override
	public void onVoteUploadSuccess() {
		if (mDialog != null && mDialog instanceof LoadingDialog) {
			((LoadingDialog) mDialog)
					.setText(R.string.client_vote_success);
			((LoadingDialog) mDialog).setProgress(R.drawable.ic_success,
					false);
		}

		// The screen closes 2000 ms after success, whether or not the dialog could be updated.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

}
