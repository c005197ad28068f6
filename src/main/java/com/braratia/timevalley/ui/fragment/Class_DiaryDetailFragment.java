/*
 * Shows one class diary entry and lets the user delete it or open an editor for it. The entry id
 * and class id arrive as intent extras built by createIntent and are saved across recreation in
 * onSaveInstanceState. initView passes them to the controller's queryById to load the model that
 * fills the text field and timestamp. Edit and delete come from header image views or from options
 * menu items, depending on Constants.Has_ActionBar. Deletion goes through a confirmation dialog
 * and the controller, which reports back through onDeleteMemoryEvent; an edit returning RESULT_OK
 * reloads the model.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.ui.activity.Class_DiaryDetailActivity;
import com.braratia.timevalley.ui.controller.Class_DiaryDetailFragmentController;
import com.braratia.timevalley.ui.fragment.listener.DiaryDetailFragmentListener;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

public class Class_DiaryDetailFragment extends TimeValleySuperFragment implements View.OnClickListener,DiaryDetailFragmentListener,Watson.OnOptionsItemSelectedListener {

	/**
	 * These intent extra keys are also used as bundle keys in onSaveInstanceState, so both restore
	 * paths in initView read the same names.
	 */
	private static final String EVENT_ID = "eventId";
	private static final String CLASSID = "classid";
	/**
	 * onActivityResult matches this request code to reload the entry after the edit screen
	 * returns.
	 */
	private static final int REQUEST_CODE_EDIT = 10;
	private ClassMemoryEventModel classMemoryEventModel;
	/**
	 * Together with classid, this identifies the shown entry, so queryById can be repeated after
	 * an edit and the ids can be saved for recreation.
	 */
	private String memoryEventModelId = "";
	private String classid;
	private EditText et_diary;
	private TextView tv_time;
	private LinearLayout ll_head;
	/**
	 * iv_edit and iv_delete are assigned only in initTitleView, so they stay null when the action
	 * bar is used.
	 */
	private ImageView iv_edit;
	private ImageView iv_delete;

	@Override
	protected int layoutId() {
		return R.layout.fragment_diarydetail;
	}

	@Override
	protected Class_DiaryDetailFragmentController getController() {
		return (Class_DiaryDetailFragmentController) controller;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void findViews() {
		et_diary = (EditText) mContextView.findViewById(R.id.et_diary);
		tv_time = (TextView) mContextView.findViewById(R.id.tv_time);
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// If header setup throws, the custom header is hidden and the exception is only printed,
		// so view creation continues.
		try {
			if(!Constants.Has_ActionBar) {
				initTitleView();
			}else {
				ll_head.setVisibility(View.GONE);
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After home finishes the activity the remaining checks still run, and returning true
		// marks every item as handled.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}
		if (item.getItemId() == R.id.item_fuction1) {
			deleteDiary();
		}else if(item.getItemId() == R.id.item_fuction2) {
			turnToUpdateDiary();
		}
		return true;
	}
	
	private void initTitleView() {
		// The layout, view ids, color and drawable here are all resolved by name through
		// Constants.getId.
		int id = Constants.getId("layout", "timealbum_view_header_fuction_layout");
		// The header is inflated without attaching, then added with match-parent params so it
		// fills ll_head.
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		int id_left = Constants.getId("id", "tv_tilte_left");
		TextView tv_left = (TextView) headViewer.findViewById(id_left);
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_left.setText(R.string.diary);
		tv_left.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_head_side_text_color")));
		
		int id_iv_fuction1 = Constants.getId("id", "iv_fuction1");
		ImageView iv_fuction1 = (ImageView) headViewer.findViewById(id_iv_fuction1);
		iv_fuction1.setVisibility(View.GONE);
		
		int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
		// Slot iv_fuction2 becomes delete and iv_fuction3 becomes edit; onClick dispatches on
		// these same ids.
		iv_delete = (ImageView) headViewer.findViewById(id_iv_fuction2);
		iv_delete.setImageResource(R.drawable.btn_big_white_delete_selector);
		
		int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
		iv_edit = (ImageView) headViewer.findViewById(id_iv_fuction3);
		iv_edit.setImageResource(R.drawable.btn_big_white_edit_selector);
		
		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor );
		
		// Hide edit and delete when the data configuration forbids updates
		if(!TimeValleySDK.getInstance().getDataConfiguration().isCanUpdate()){
			iv_delete.setVisibility(View.GONE);
			iv_edit.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// On a fresh start the ids come from the intent. After recreation they come from the saved
		// bundle, and the model is re-queried only when the field holds no model.
		if(savedInstanceState == null) {
			memoryEventModelId = getActivity().getIntent().getStringExtra(EVENT_ID);
			classid = getActivity().getIntent().getStringExtra(CLASSID);
			classMemoryEventModel = getController().queryById(memoryEventModelId,classid);
		}else {
			if(classMemoryEventModel == null) {
				memoryEventModelId = savedInstanceState.getString(EVENT_ID);
				classid = savedInstanceState.getString(CLASSID);
				classMemoryEventModel = getController().queryById(memoryEventModelId,classid);
			}
		}
		// If no entry is found for the ids, the screen closes instead of showing empty fields.
		if(classMemoryEventModel == null) {
			getActivity().finish();
			return;
		}
		
		et_diary.setText(classMemoryEventModel.getTitle());
		// In layouts without tv_time, the timestamp goes to the action bar text instead.
		if (tv_time != null) {
			tv_time.setText(classMemoryEventModel.getTimestamp());
		}else{
			setActionBarText(classMemoryEventModel.getTimestamp());
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EVENT_ID, memoryEventModelId);
		outState.putString(CLASSID, classid);
	}

	@Override
	protected void setListener() {
		// The null checks cover action bar mode, where these views are never found.
		if(iv_edit != null){
			iv_edit.setOnClickListener(this);
		}
		if(iv_delete != null){
			iv_delete.setOnClickListener(this);
		}
	}

	@Override
	public void onEvent(BaseEvent event) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_fuction2){
			deleteDiary();
		}else if (v.getId() == R.id.iv_fuction3) {
			turnToUpdateDiary();
		}
		
	}

	private void deleteDiary() {
		// Only the positive button deletes. The loading dialog is kept in mDialog so
		// handleDeleteResult can update it when the controller reports back.
		ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(context, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					mDialog = new TimeAlbumLoadingDialog(context);
					mDialog.show();
					getController().deleteDiary(classMemoryEventModel);
					break;

				default:
					dialog.dismiss();
					break;
				}
				
			}
		});
		configAlertDialog.show();
		configAlertDialog.setText(R.string.alert_message_diary_delete);
	}
	
	private void turnToUpdateDiary() {
		// The editor gets the same two ids, so it opens this entry and onActivityResult can
		// re-query it afterwards.
		Intent intent = Class_WriteDiaryFragment.createUpdateIntent(context,memoryEventModelId, classid);
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT:
				// The entry is re-queried because the editor changed it, but only the title field
				// is refreshed.
				classMemoryEventModel = getController().queryById(memoryEventModelId,classid);
				et_diary.setText(classMemoryEventModel.getTitle());
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDeleteMemoryEvent(boolean result) {
		handleDeleteResult(result);
	}

	private void handleDeleteResult(final boolean result) {
		// The result is shown only when mDialog is the loading dialog that deleteDiary created;
		// otherwise nothing happens.
		if(mDialog instanceof TimeAlbumLoadingDialog){
			final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if(result){
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal, false);
				timeAlbumLoadingDialog.setText(R.string.diary_delete_success);
			}else{
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal, false);
				timeAlbumLoadingDialog.setText(R.string.diary_delete_fail);
			}
			// Show the result briefly, then close the dialog and leave on success
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(timeAlbumLoadingDialog!=null&&timeAlbumLoadingDialog.isShowing()){
						timeAlbumLoadingDialog.dismiss();
					}
					if(result){
						getActivity().finish();
					}
				}
			}, 1500);
		}
		
	}
	
	/**
	 * This builds the intent that opens this screen, and initView reads these extras on first
	 * creation.
	 */
	public static Intent createIntent(Context context,String eventId,String classid){
		Intent intent = new Intent(context,Class_DiaryDetailActivity.class);
		intent.putExtra(EVENT_ID, eventId);
		intent.putExtra(CLASSID, classid);
		return intent;
	}
	
}
