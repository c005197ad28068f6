/*
 * Lets the user write a new diary entry or edit an existing memory event. initView restores the
 * text and event id from saved state, or on a first start from the extras written by createIntent
 * (text only) or createUpdateIntent (id only). If the id resolves to a model through the
 * controller, its timestamp is shown; otherwise today's date is shown. Send shows a loading dialog
 * and asks the controller either to submit new text or to edit the loaded model. onUpdated reports
 * the edit outcome and finishes with RESULT_OK on success.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.ui.activity.WriteDiaryActivity;
import com.braratia.timevalley.ui.controller.WriteDiaryFragmentController;
import com.braratia.timevalley.ui.fragment.listener.WriteDiaryFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.ZHGUtils;

public class WriteDiaryFragment extends TimeValleySuperFragment implements WriteDiaryFragmentListener, Watson.OnOptionsItemSelectedListener {

	private static final String EVENT_ID = "eventId";
	private static final String CONTENT = "content";
	private TextView tv_send;
	private EditText et_diary;
	private LinearLayout ll_head;
	private MemoryEventModel memoryEventModel;

	/**
	 * Both an empty string and a null from getStringExtra mean there is no event to edit, since
	 * each check uses TextUtils.isEmpty.
	 */
	private String memoryEventModelId = "";

	@Override
	protected WriteDiaryFragmentController getController() {
		return (WriteDiaryFragmentController) super.controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_writediary;
	}

	@Override
	protected void findViews() {
		tv_send = (TextView) mContextView.findViewById(R.id.tv_send);
		et_diary = (EditText) mContextView.findViewById(R.id.et_diary);
		ViewUtils.showKeyBoard(et_diary);
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		try {
			if (Constants.Has_ActionBar) {
				ll_head.setVisibility(View.GONE);
				// With the action bar in use, the options menu is enabled so the home button
				// reaches onOptionsItemSelected.
				setHasOptionsMenu(true);
			} else {
				initTitleView();
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}

		tv_send.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
	}

	private void initTitleView() {
		int id = Constants.getId("layout", "timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		int id_left = Constants.getId("id", "tv_tilte_left");
		View view_left = (View) headViewer.findViewById(id_left);
		// INVISIBLE keeps the left and right items' space in the header while hiding them.
		view_left.setVisibility(View.INVISIBLE);

		int id_right = Constants.getId("id", "tv_tilte_right");
		View view_right = (View) headViewer.findViewById(id_right);
		view_right.setVisibility(View.INVISIBLE);
		
		int id_center = Constants.getId("id", "tv_title_center");
		View view_center = (View) headViewer.findViewById(id_center);

		// 点击左边处理
		view_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The title is set only when the center view is a TextView; any other view type keeps its
		// layout content.
		if (view_center instanceof TextView) {
			int textColor = Constants.getId("color", "timevalley_theme_head_center_text_color");
			((TextView) view_center).setText(R.string.write_diary);
			((TextView) view_center).setTextColor(getResources().getColor(textColor));
		}

		int bgDrawableId = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgDrawableId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, but only home finishes the activity.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String content = savedInstanceState.getString(CONTENT);
			et_diary.setText(TextUtils.isEmpty(content) ? "" : content);
			memoryEventModelId = savedInstanceState.getString(EVENT_ID);
			if (!TextUtils.isEmpty(memoryEventModelId)) {
				memoryEventModel = getController().queryById(memoryEventModelId);
			}
		} else {
			// createUpdateIntent supplies only the id and createIntent supplies only the text, so
			// either value may be null here.
			memoryEventModelId = getActivity().getIntent().getStringExtra(EVENT_ID);
			String content = getActivity().getIntent().getStringExtra(CONTENT);
			et_diary.setText(TextUtils.isEmpty(content) ? "" : content);
			if (!TextUtils.isEmpty(memoryEventModelId)) {
				memoryEventModel = getController().queryById(memoryEventModelId);
			}
		}
		TextView tv_time = (TextView) mContextView.findViewById(R.id.tv_time);
		if (memoryEventModel != null) {
			// The model's title replaces the text only on a first start, so text edited before
			// recreation is not overwritten.
			if (savedInstanceState == null) {
				et_diary.setText(memoryEventModel.getTitle());
			}
			tv_time.setText(memoryEventModel.getTimestamp());
		} else {
			tv_time.setText(ZHGUtils.getDate(System.currentTimeMillis()));
		}
		// Places the cursor after the existing text; for example, a 12-character title puts the
		// cursor at position 12.
		if (!TextUtils.isEmpty(et_diary.getText().toString())) {
			et_diary.setSelection(et_diary.getText().length());
		}
	}

	@Override
	protected void setListener() {
		// activity里面的控件点击事件通过此方式监听
		mContextView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editContent = et_diary.getText().toString();
				// Empty text is refused with a toast. Whitespace-only text still passes, because
				// TextUtils.isEmpty checks only the length.
				if (TextUtils.isEmpty(editContent)) {
					Toast.makeText(context, R.string.chat_content_is_null, Toast.LENGTH_SHORT).show();
				} else {
					// The new dialog goes into mDialog so onUpdated can change its icon and text.
					mDialog = new TimeAlbumLoadingDialog(context);
					mDialog.show();
					if (memoryEventModel == null) {
						getController().submit(editContent);
					} else {
						getController().edit(memoryEventModel, editContent);

					}

				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CONTENT, et_diary.getText().toString());
		outState.putString(EVENT_ID, memoryEventModelId);
	}

	/**
	 * Pre-fills the editor with the given text and sends no event id, so sending creates a new
	 * entry.
	 */
	public static Intent createIntent(Context context, String title) {
		Intent intent = new Intent(context, WriteDiaryActivity.class);
		intent.putExtra(CONTENT, title);
		return intent;
	}

	public static Intent createUpdateIntent(Context context, String memoryEventModelId) {
		Intent intent = new Intent(context, WriteDiaryActivity.class);
		intent.putExtra(EVENT_ID, memoryEventModelId);
		return intent;
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	@Override
	public void onUpdated(final boolean result) {
		// Acts only while mDialog is the loading dialog. After 1500 ms the dialog closes; success
		// sets RESULT_OK and finishes, while failure sets RESULT_CANCELED and leaves the editor
		// open.
		if (mDialog instanceof TimeAlbumLoadingDialog) {
			final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if (result) {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal, false);
				timeAlbumLoadingDialog.setText(R.string.edit_diary_success);
			} else {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal, false);
				timeAlbumLoadingDialog.setText(R.string.edit_diary_fail);
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (timeAlbumLoadingDialog != null && timeAlbumLoadingDialog.isShowing()) {
						timeAlbumLoadingDialog.dismiss();
					}
					if (result) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					} else {
						getActivity().setResult(Activity.RESULT_CANCELED);
					}
				}
			}, 1500);
		}
	}

}
