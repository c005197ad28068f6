/*
 * Shows one memory event: its timestamp in a custom header, its description (or a button to write
 * one) and a thumbnail grid of its moments. initView loads the event through the controller by the
 * id taken from the launch intent or saved state, and initData fills the views. Header and menu
 * actions open WriteDescriptionActivity or confirm a delete. Both operations run through the
 * controller, which reports back via onSendMemoryEventDescription and onDeleteMemoryEvent. The
 * loading dialog kept in mDialog is shared between starting an operation and showing its outcome.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.ui.activity.MemoryEventDetailActivity;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;
import com.braratia.timevalley.ui.adapter.MemoryMomentGridAdapter;
import com.braratia.timevalley.ui.controller.MemoryEventDetailFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventDetailFragmentListener;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

public class MemoryEventDetailFragment extends TimeValleySuperFragment implements View.OnClickListener, MemoryEventDetailFragmentListener, Watson.OnOptionsItemSelectedListener {

	/**
	 * Extra key under which the result intent from the description editor carries the new text;
	 * onActivityResult reads it.
	 */
	public static final String DESCRIPTION = "DESCRIPTION";
	/**
	 * Request code for the description editor, matched in onActivityResult.
	 */
	public static final int REQUESTCODE_DESCRIPTION = 0;
	/**
	 * Extra key that createIntent writes and initView reads, and also the key for the id in saved
	 * state.
	 */
	private static final String MEMORYEVENTID = "memoryEventId";
	private Button btn_time;
	private MemoryEventModel memoryEventModel;
	private GridView gv_thumbs;
	private MemoryMomentGridAdapter memoryMomentGridAdapter;
	private String memoryEventId;
	private Button btn_write_description;
	private TextView tv_description;
	private LinearLayout ll_head;
	private ImageView iv_fuction2;
	private ImageView iv_fuction3;
	/**
	 * showActionbar() sets this to false before returning it, so it never stays true after
	 * findViews.
	 */
	private boolean showActionbar=true;

	@Override
	protected int layoutId() {
		return R.layout.fragment_memoryevent_detail;
	}

	// Always hides the action bar so the custom header is used instead
	protected boolean showActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		showActionbar=false;
		return showActionbar;
	}

	@Override
	protected void findViews() {
		// ll_head is looked up before the try so the catch block can still hide it.
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		try {
			// showActionbar() always returns false, so the custom header is built. If getting the
			// action bar or building the header throws, the catch hides the header strip instead.
			if (!showActionbar()) {
				initTitleView();
			} else {
				ll_head.setVisibility(View.GONE);
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}


		btn_write_description = (Button) mContextView.findViewById(R.id.btn_write_description);
		btn_write_description.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
		tv_description = (TextView) mContextView.findViewById(R.id.tv_description);

		gv_thumbs = (GridView) mContextView.findViewById(R.id.gv_thumbs);

		// The grid adapter is wrapped in an alpha fade-in adapter bound to the same grid, so items
		// animate in as setData fills it.
		memoryMomentGridAdapter = new MemoryMomentGridAdapter(gv_thumbs);
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(memoryMomentGridAdapter);
		alphaInAnimationAdapter.setAbsListView(gv_thumbs);
		gv_thumbs.setAdapter(alphaInAnimationAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity but does not return early, so the other ids are still
		// checked. Every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}
		if (item.getItemId() == R.id.item_fuction1) {
			delete();
		} else if (item.getItemId() == R.id.item_fuction2) {
			showWirteDescriptionDialog();
		}
		return true;
	}

	/**
	 * Inflates the header layout into ll_head, found by name through Constants.getId. The left
	 * button returns by finishing the activity.
	 */
	private void initTitleView() {
		int id = Constants.getId("layout", "timealbum_view_header_fuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		int id_left = Constants.getId("id", "tv_tilte_left");
		btn_time = (Button) headViewer.findViewById(id_left);
		btn_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btn_time.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_head_side_text_color")));

		int id_iv_fuction1 = Constants.getId("id", "iv_fuction1");
		ImageView iv_fuction1 = (ImageView) headViewer.findViewById(id_iv_fuction1);
		iv_fuction1.setVisibility(View.GONE);
		int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
		iv_fuction2 = (ImageView) headViewer.findViewById(id_iv_fuction2);
		// Function icon 1 is hidden, icon 2 becomes delete and icon 3 becomes edit. setListener
		// wires 2 and 3 only if this ran.
		iv_fuction2.setImageResource(R.drawable.btn_big_white_delete_selector);
		int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
		iv_fuction3 = (ImageView) headViewer.findViewById(id_iv_fuction3);
		iv_fuction3.setImageResource(R.drawable.btn_big_white_edit_selector);
		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// A fresh start reads the id from the hosting activity's intent, while re-creation uses
		// the id saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			memoryEventId = getActivity().getIntent().getStringExtra(MEMORYEVENTID);
		} else {
			memoryEventId = savedInstanceState.getString(MEMORYEVENTID);
		}
		// An id that matches no event closes the screen instead of showing empty views.
		memoryEventModel = getController().queryById(memoryEventId);
		if (memoryEventModel == null) {
			getActivity().finish();
		} else {
			initData();
		}
	}

	private void initData() {
		// btn_time is non-null only when the custom header was built, otherwise the timestamp goes
		// to the action bar.
		if (btn_time != null) {
			btn_time.setText(memoryEventModel.getTimestamp());
		} else {
			setActionBarText(memoryEventModel.getTimestamp());
		}

		// The event's title serves as its description. With no title, the write button takes the
		// text view's place.
		if (TextUtils.isEmpty(memoryEventModel.getTitle())) {
			tv_description.setVisibility(View.INVISIBLE);
			btn_write_description.setVisibility(View.VISIBLE);
		} else {
			tv_description.setVisibility(View.VISIBLE);
			btn_write_description.setVisibility(View.INVISIBLE);
			tv_description.setText(memoryEventModel.getTitle());
		}

		memoryMomentGridAdapter.setData(memoryEventModel.getMemoryMomentModels());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the event id so initView can reload the same event after re-creation.
		outState.putString(MEMORYEVENTID, memoryEventId);
	}

	@Override
	protected void setListener() {
		btn_write_description.setOnClickListener(this);
		if (iv_fuction2 != null) {
			iv_fuction2.setOnClickListener(this);
		}
		if (iv_fuction3 != null) {
			iv_fuction3.setOnClickListener(this);
		}
		gv_thumbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped grid position is passed on so the gallery opens at that moment.
				Intent intent = MemoryEventGalleryFragment.createIntent(context, memoryEventId, position);
				startActivity(intent);
			}
		});
	}

	/**
	 * The write button and header icon 3 both open the description editor, and header icon 2
	 * deletes.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_write_description) {
			showWirteDescriptionDialog();
		} else if (v.getId() == R.id.iv_fuction3) {
			showWirteDescriptionDialog();
		} else if (v.getId() == R.id.iv_fuction2) {
			delete();
		}
	}

	/**
	 * Only the positive button starts deletion, and any other button just closes the confirm
	 * dialog.
	 */
	private void delete() {
		ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(context, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						// mDialog is replaced by a loading dialog before deleteDiary, so
						// handleDeleteResult can later put the outcome on it.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or a missing result intent leaves the description unchanged and sends
		// nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUESTCODE_DESCRIPTION:
					TimeAlbumLoadingDialog loadingDialog = new TimeAlbumLoadingDialog(context);
					loadingDialog.show();
					loadingDialog.setText(R.string.please_wait);
					// Stored in mDialog so onSendMemoryEventDescription can show success or
					// failure on this same dialog.
					mDialog = loadingDialog;
					String description = data.getStringExtra(DESCRIPTION);
					getController().sendNewDescriptionHttp(memoryEventModel, description);
					break;
			}
		}
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	@Override
	public void onSendMemoryEventDescription(boolean result) {
		// The dialog is updated only if it is a loading dialog, for example the one made in
		// onActivityResult.
		if (mDialog instanceof TimeAlbumLoadingDialog) {
			TimeAlbumLoadingDialog loadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if (result) {
				loadingDialog.setProgress(R.drawable.btn_done_normal, false);
				loadingDialog.setText(R.string.edit_description_success);
			} else {
				loadingDialog.setProgress(R.drawable.btn_delete_normal, false);
				loadingDialog.setText(R.string.edit_description_fail);
			}
		}
		if (result) {
			btn_write_description.setVisibility(View.GONE);
			tv_description.setVisibility(View.VISIBLE);
			// The text comes from memoryEventModel's title, not from the editor result, so the new
			// text shows only if the model holds it by now.
			tv_description.setText(memoryEventModel.getTitle());
		}
		// The outcome stays visible for 1500 ms before the dialog is dismissed, whether or not the
		// send succeeded.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		}, 1500);
	}

	private void showWirteDescriptionDialog() {
		// The current description is passed in so the editor opens pre-filled.
		startActivityForResult(WriteDescriptionActivity.createIntent(context, tv_description.getText().toString()), REQUESTCODE_DESCRIPTION);
	}

	@Override
	protected MemoryEventDetailFragmentController getController() {
		return (MemoryEventDetailFragmentController) controller;
	}

	/**
	 * Builds the intent that opens this screen, keyed by MEMORYEVENTID so initView finds the id.
	 */
	public static Intent createIntent(Context context, String memoryEventId) {

		Intent intent = new Intent(context, MemoryEventDetailActivity.class);
		intent.putExtra(MEMORYEVENTID, memoryEventId);
		return intent;
	}

	@Override
	public void onDeleteMemoryEvent(boolean result) {
		handleDeleteResult(result);

	}

	private void handleDeleteResult(final boolean result) {
		// If mDialog is not a loading dialog, nothing is shown and the activity is not finished,
		// even on success.
		if (mDialog != null && mDialog instanceof TimeAlbumLoadingDialog) {
			final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if (result) {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal, false);
				timeAlbumLoadingDialog.setText(R.string.diary_delete_success);
			} else {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal, false);
				timeAlbumLoadingDialog.setText(R.string.diary_delete_fail);
			}

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (timeAlbumLoadingDialog != null && timeAlbumLoadingDialog.isShowing()) {
						timeAlbumLoadingDialog.dismiss();
					}
					// After the 1500 ms display, only a successful delete closes the screen.
					if (result) {
						getActivity().finish();
					}
				}
			}, 1500);
		}
	}

}
