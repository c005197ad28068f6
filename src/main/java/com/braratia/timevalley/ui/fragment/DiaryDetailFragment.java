/*
 * Shows one diary entry, looked up by the id passed in the launching intent or restored from saved
 * state, in a read-only text view with its timestamp. Its header holds delete and edit buttons.
 * Delete asks for confirmation, shows a loading dialog and hands the entry to the controller; the
 * outcome comes back through onDeleteMemoryEvent. Edit opens the update screen for a result and
 * reloads the entry when it returns OK. The id field is the state that ties the intent, the saved
 * bundle and both reload paths together.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.ui.activity.DiaryDetailActivity;
import com.braratia.timevalley.ui.controller.DiaryDetailFragmentController;
import com.braratia.timevalley.ui.fragment.listener.DiaryDetailFragmentListener;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

/**
 * @Description: 日记详情
 */
public class DiaryDetailFragment extends TimeValleySuperFragment  implements View.OnClickListener, DiaryDetailFragmentListener,Watson.OnOptionsItemSelectedListener{

	private EditText et_diary;
	private TextView tv_time;
	/**
	 * Extra and bundle key for the entry id, shared by createIntent, initView and
	 * onSaveInstanceState.
	 */
	private static final String EVENT_ID = "eventId";
	/**
	 * Starts empty and is filled in initView before any query, delete or edit uses it.
	 */
	private String memoryEventModelId = "";
	private MemoryEventModel memoryEventModel;
	private static final int REQUEST_CODE_EDIT = 10;
	private LinearLayout ll_head;
	/**
	 * Set only by initTitleView, so it stays null when the custom header is not built.
	 */
	private ImageView iv_delete;
	private ImageView iv_edit;
	private boolean showActionbar = true; 

	@Override
	protected int layoutId() {
		return R.layout.fragment_diarydetail;
	}

	@Override
	public void onEvent(BaseEvent event) {
		
	}
	
	@Override
	protected DiaryDetailFragmentController getController() {
		return (DiaryDetailFragmentController) controller;
	}


	/**
	 * Hides the theme's action bar and returns false when that succeeds, so findViews builds the
	 * custom header.
	 */
	protected boolean showActionbar(){
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		showActionbar = false;
		return showActionbar;
	}

	@Override
	protected void findViews() {
		et_diary = (EditText) mContextView.findViewById(R.id.et_diary);
		tv_time = (TextView) mContextView.findViewById(R.id.tv_time);
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		//如果允许隐藏主题自带的Action bar , 就使用我们自己的action bar，否则使用系统的标题栏
		try {
			if(!showActionbar()){
				initTitleView();
			}else{
				ll_head.setVisibility(View.GONE);
				// System title bar path: the options menu replaces the header buttons.
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.e("onOptionsItemSelected","i'm coming");
		// No return here, so a home press also falls through to the item checks below, though no
		// item matches it.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}
		// Menu mapping mirrors the header buttons: item 1 deletes and item 2 edits, and every item
		// is reported as handled.
		if (item.getItemId() == R.id.item_fuction1) {
			deleteDiary();
		} else if (item.getItemId() == R.id.item_fuction2) {
			turnToUpdateDiary();
		}
		return true;
	}

	/** 初始化标题栏 */
	private void initTitleView() {

		// Resources are resolved by type and name through Constants.getId rather than compiled R
		// fields.
		int id = Constants.getId("layout",
				"timealbum_view_header_fuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// 获取左边的 位置就是 日记，点击关闭
		int id_left = Constants.getId("id", "tv_tilte_left");
		TextView tv_left = (TextView) headViewer.findViewById(id_left);
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_left.setText(R.string.diary);
		tv_left.setTextColor(getResources().getColor(
				Constants.getId("color", "timevalley_theme_head_side_text_color")));

		// 获取右边第一个 按钮并隐藏

		int id_iv_fuction1 = Constants.getId("id", "iv_fuction1");
		ImageView iv_fuction1 = (ImageView) headViewer
				.findViewById(id_iv_fuction1);
		// The first right-hand slot is unused here; only slots 2 (delete) and 3 (edit) are shown.
		iv_fuction1.setVisibility(View.GONE);

		// 获取右边第2个 删除按钮
		int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
		iv_delete = (ImageView) headViewer.findViewById(id_iv_fuction2);
		iv_delete.setImageResource(R.drawable.btn_big_white_delete_selector);

		// 获取右边第3个 编辑按钮
		int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
		iv_edit = (ImageView) headViewer.findViewById(id_iv_fuction3);
		iv_edit.setImageResource(R.drawable.btn_big_white_edit_selector);

		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// Fresh start reads the id from the activity intent. On recreation the id is re-read from
		// the bundle only if the model was lost, so a retained instance keeps its loaded entry.
		if (savedInstanceState == null) {
			memoryEventModelId = getActivity().getIntent().getStringExtra(
					EVENT_ID);
			memoryEventModel = getController().queryById(memoryEventModelId);
		} else if (memoryEventModel == null) {
			memoryEventModelId = savedInstanceState.getString(EVENT_ID);
			memoryEventModel = getController().queryById(memoryEventModelId);
		}
		// An unknown or empty id gives no model, and the screen closes rather than showing a blank
		// entry.
		if (memoryEventModel == null) {
			getActivity().finish();
			return;
		}
		et_diary.setText(memoryEventModel.getTitle());
		// Layouts without a time view put the timestamp in the action bar title instead.
		if(tv_time != null){
			tv_time.setText(memoryEventModel.getTimestamp());
		}else
			setActionBarText(memoryEventModel.getTimestamp());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving only the id is enough, because initView re-queries the model from it.
		outState.putString(EVENT_ID, memoryEventModelId);
	}

	@Override
	protected void setListener() {

		// Null checks cover the path where initTitleView never ran and the buttons were not found.
		if (iv_edit != null) {
			iv_edit.setOnClickListener(this);
		}

		if (iv_delete != null) {
			iv_delete.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.iv_fuction2) {
			deleteDiary();
		} else if (v.getId() == R.id.iv_fuction3) {
			turnToUpdateDiary();
		}

	}

	private void deleteDiary() {
		// The message is set after show(), once the dialog exists on screen.
		ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(context,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							// The loading dialog is kept in mDialog so handleDeleteResult can
							// update and close it when the controller reports back.
							mDialog = new TimeAlbumLoadingDialog(context);
							mDialog.show();
							getController().deleteDiary(memoryEventModel);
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
		Intent intent = WriteDiaryFragment.createUpdateIntent(context,
				memoryEventModelId);
		// The request code lets onActivityResult tell this edit apart and refresh the entry.
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the edit screen triggers a re-query, and only the title is
		// refreshed.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT:
				memoryEventModel = getController().queryById(memoryEventModelId);
				et_diary.setText(memoryEventModel.getTitle());
				break;
			}
		}
	}

	@Override
	public void onDeleteMemoryEvent(boolean result) {
		handleDeleteResult(result);
	}

	private void handleDeleteResult(final boolean result) {
		// Acts only if the loading dialog from deleteDiary is the current dialog; otherwise the
		// result is ignored.
		if (mDialog instanceof TimeAlbumLoadingDialog) {
			final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if (result) {
				timeAlbumLoadingDialog.setProgress(
						R.drawable.btn_done_normal, false);
				timeAlbumLoadingDialog
						.setText(R.string.diary_delete_success);
			} else {
				timeAlbumLoadingDialog.setProgress(
						R.drawable.btn_delete_normal, false);
				timeAlbumLoadingDialog.setText(R.string.diary_delete_fail);
			}
			// Leaves the success or failure icon and text visible for 1500 ms. It then closes the
			// dialog if it is still open, and closes the screen only on success, so a failed
			// delete keeps the entry open.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (timeAlbumLoadingDialog != null
							&& timeAlbumLoadingDialog.isShowing()) {
						timeAlbumLoadingDialog.dismiss();
					}
					if (result) {
						getActivity().finish();
					}
				}
			}, 1500);
		}
	}


	/**
	 * Builds the launch intent carrying the id that initView reads back with the same key.
	 */
	public static Intent createIntent(Context context, String eventId) {
		Intent intent = new Intent(context, DiaryDetailActivity.class);
		intent.putExtra(EVENT_ID, eventId);
		return intent;
	}

}
