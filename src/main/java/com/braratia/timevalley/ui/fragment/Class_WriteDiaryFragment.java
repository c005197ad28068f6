/*
 * Writes a new class diary entry or edits an existing one. `initView` looks for an event id in the
 * saved state or the launch intent. If the id matches a record, `queryById` loads it into
 * `classMemoryEventModel`; that model's presence makes send call `edit` instead of `submit`. The
 * controller reports edit results through `onUpdated`, which shows the outcome in the loading
 * dialog and finishes after 1.5 s only on success. The text, event id and class id survive
 * recreation through the saved bundle.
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
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.ui.activity.Class_WriteDiaryActivity;
import com.braratia.timevalley.ui.controller.Class_WriteDiaryFragmentController;
import com.braratia.timevalley.ui.fragment.listener.WriteDiaryFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.ZHGUtils;

public class Class_WriteDiaryFragment extends TimeValleySuperFragment implements
		WriteDiaryFragmentListener, Watson.OnOptionsItemSelectedListener {

	/**
	 * Keys for both the launch intents and the saved-instance bundle.
	 */
	private static final String CONTENT = "content";
	private static final String EVENT_ID = "eventId";
	private static final String CLASS_ID = "classid";
	private EditText et_diary;
	private TextView tv_send;
	private LinearLayout ll_head;

	/**
	 * An empty or null id means there is no entry to edit; `TextUtils.isEmpty` treats both the
	 * same.
	 */
	private String memoryEventModelId = "";
	private String classId = "";

	/**
	 * Non-null only when editing; it decides between `edit` and `submit` on send.
	 */
	private ClassMemoryEventModel classMemoryEventModel;

	@Override
	protected Class_WriteDiaryFragmentController getController() {
		return (Class_WriteDiaryFragmentController) controller;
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
		// With an action bar the custom header is hidden and an options menu is requested, so
		// `onOptionsItemSelected` receives the home button; a failure while building the header
		// just hides it.
		try {
			if (!Constants.Has_ActionBar) {
				initTitleView();
			} else {
				ll_head.setVisibility(View.GONE);
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
		tv_send.setTextColor(getResources().getColor(
				Constants.getId("color", "timevalley_theme_text_color")));
	}

	/**
	 * Same header setup as the photo upload screen, with the write-diary title.
	 */
	private void initTitleView() {
		int titleMenuViewLayout = Constants.getId("layout",
				"timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(titleMenuViewLayout, ll_head, false);

		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		int id_left = Constants.getId("id", "tv_tilte_left");// 标头左
		View view_left = headViewer.findViewById(id_left);
		view_left.setVisibility(View.INVISIBLE);

		int id_right = Constants.getId("id", "tv_tilte_right");// 标头右
		View view_right = headViewer.findViewById(id_right);
		view_right.setVisibility(View.INVISIBLE);

		int id_center = Constants.getId("id", "tv_title_center");// 标头中间
		View view_center = headViewer.findViewById(id_center);

		view_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		if (view_center instanceof TextView) {
			int theme_head_center_text_color = Constants.getId("color",
					"timevalley_theme_head_center_text_color");
			((TextView) view_center).setText(R.string.write_diary);
			((TextView) view_center).setTextColor(getResources().getColor(
					theme_head_center_text_color));
		}

		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and `true` is returned for every item, so each one is reported
		// as handled.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// On restore, the model is queried again from the saved id because the model itself is not
		// kept in the bundle.
		if (savedInstanceState != null) {
			String string = savedInstanceState.getString(CONTENT);
			et_diary.setText(TextUtils.isEmpty(string) ? "" : string);
			memoryEventModelId = savedInstanceState.getString(EVENT_ID);
			classId = savedInstanceState.getString(CLASS_ID);

			if (!TextUtils.isEmpty(memoryEventModelId)) {
				classMemoryEventModel = getController().queryById(
						memoryEventModelId, classId);
			}
		} else {
			// On a fresh start, the id, class id and any prefilled content come from the intent
			// built by one of the `createIntent` methods.
			memoryEventModelId = getActivity().getIntent().getStringExtra(
					EVENT_ID);
			// 班级id
			classId = getActivity().getIntent().getStringExtra(CLASS_ID);
			String string = getActivity().getIntent().getStringExtra(CONTENT);
			et_diary.setText(TextUtils.isEmpty(string) ? "" : string);

			if (!TextUtils.isEmpty(memoryEventModelId)) {
				classMemoryEventModel = getController().queryById(
						memoryEventModelId, classId);
			}
		}

		TextView tv_time = (TextView) mContextView.findViewById(R.id.tv_time);
		// 编辑
		if (classMemoryEventModel != null) {
			// When editing, the entry's title replaces the text only on a fresh start, so text
			// restored after recreation is kept.
			if (savedInstanceState == null) {
				et_diary.setText(classMemoryEventModel.getTitle());
			}
			// The time label shows the entry's timestamp when editing and today's date when
			// writing a new entry.
			tv_time.setText(classMemoryEventModel.getTimestamp());
		} else {
			tv_time.setText(ZHGUtils.getDate(System.currentTimeMillis()));
		}

		if (!TextUtils.isEmpty(et_diary.getText().toString())) {
			// Puts the cursor at the end of any existing text.
			et_diary.setSelection(et_diary.getText().length());
		}
	}

	@Override
	protected void setListener() {

		mContextView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getActivity().finish();
					}
				});

		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String content = et_diary.getText().toString();

				// Empty text is rejected with a toast.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(context, R.string.chat_content_is_null,
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog stays open after sending; `onUpdated` later swaps its icon and
					// text.
					mDialog = new TimeAlbumLoadingDialog(context);
					mDialog.show();
					if (classMemoryEventModel == null) {
						getController().submit(et_diary.getText().toString(),
								classId);

					} else {
						getController().edit(classMemoryEventModel,
								et_diary.getText().toString(), classId);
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
		outState.putString(CLASS_ID, classId);
	}

	/**
	 * Opens a new entry with prefilled text.
	 */
	public static Intent createIntent(Context context, String content,
			String classId) {
		Intent intent = new Intent(context, Class_WriteDiaryActivity.class);
		intent.putExtra(CONTENT, content);
		intent.putExtra(CLASS_ID, classId);
		return intent;
	}

	public static Intent createIntent(Context context, String classId) {
		Intent intent = new Intent(context, Class_WriteDiaryActivity.class);
		intent.putExtra(CLASS_ID, classId);
		return intent;
	}

	/**
	 * Opens in edit mode: `initView` loads the entry with this id for that class.
	 */
	public static Intent createUpdateIntent(Context context, String id,
											String classId) {
		Intent intent = new Intent(context, Class_WriteDiaryActivity.class);
		intent.putExtra(EVENT_ID, id);
		intent.putExtra(CLASS_ID, classId);
		return intent;
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	@Override
	public void onUpdated(final boolean result) {
		// Nothing happens unless the current dialog is the loading dialog shown on send.
		if (mDialog instanceof TimeAlbumLoadingDialog) {
			final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;

			// Success shows the done icon and text, and failure shows the delete icon and text.
			if (result) {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal,
						false);
				timeAlbumLoadingDialog.setText(R.string.edit_diary_success);
			} else {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal,
						false);
				timeAlbumLoadingDialog.setText(R.string.edit_diary_fail);
			}
			// After 1500 ms the dialog closes; on success the result is `RESULT_OK` and the screen
			// finishes, on failure it is `RESULT_CANCELED` and the screen stays open.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (timeAlbumLoadingDialog != null && timeAlbumLoadingDialog.isShowing()) {
						timeAlbumLoadingDialog.dismiss();
					}
					if(result) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}else{
						getActivity().setResult(Activity.RESULT_CANCELED);
					}

				}

			}, 1500);

		}
	}

}
