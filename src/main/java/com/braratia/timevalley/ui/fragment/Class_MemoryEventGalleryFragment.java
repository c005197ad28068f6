/*
 * Shows one class memory event as a swipeable pager of its moments, with the shown moment's
 * description below it and actions to delete the event or edit that description. createIntent
 * packs the event id, class id and an optional start page for the gallery activity. initView reads
 * these back from the intent or saved state, loads the event through the controller and builds the
 * pager. Delete and edit requests go to the controller, which answers through onDeleteMemoryEvent
 * and onSendMemoryMomentDescription; those callbacks update the loading dialog kept in mDialog.
 * currentPageIndex is the state they share: the pager listener writes it, and delete, the
 * description result and onSaveInstanceState read it.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.activity.Class_MemoryEventGalleryActivity;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;
import com.braratia.timevalley.ui.adapter.ClassMemoryMomentsPageAdapger;
import com.braratia.timevalley.ui.controller.Class_MemoryEventGalleryFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventGalleryFragmentListener;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

/**
 * 日记的详细页面
 * 
 */
public class Class_MemoryEventGalleryFragment extends
        TimeValleySuperFragment implements View.OnClickListener, MemoryEventGalleryFragmentListener ,Watson.OnOptionsItemSelectedListener,Watson.OnCreateOptionsMenuListener{
	/**
	 * These keys serve both as intent extra names and as saved-state bundle keys, so the
	 * first-launch and restore paths in initView read the same names.
	 */
	private static final String MEMORYEVENTID = "memoryEventId";
	private static final String CLASSID = "classid";
	private static final String PAGEINDEX = "pageIndex";
	/**
	 * Assigned only when initTitleView builds the custom header; in action bar mode they stay
	 * null, which is why setListener and initView check them.
	 */
	private ImageView iv_fuction2;
	private ImageView iv_fuction3;

	/**
	 * Without a page index, initView falls back to page 0.
	 */
	public static Intent createIntent(Context context,String memoryEventId,String classid) {
		Intent intent = new Intent(context, Class_MemoryEventGalleryActivity.class);
		intent.putExtra(MEMORYEVENTID, memoryEventId);
		intent.putExtra(CLASSID, classid);
		return intent;
	}
	
	/**
	 * pageIndex picks both the first page shown and the moment whose description is displayed, so
	 * it must be a valid index into the event's moment list, because initData calls get with it.
	 */
	public static Intent createIntent(Context context,String memoryEventId,String classid,int pageIndex) {
	    Intent intent=createIntent(context, memoryEventId, classid);
		intent.putExtra(PAGEINDEX, pageIndex);
		return intent;
	}
	
	
	private ViewPager vp_thumbs;
	private ClassMemoryEventModel classMemoryEventModel;
	private Button btn_time;
	private TextView tv_description;
	private ClassMemoryMomentsPageAdapger memoryMomentsPageAdapger;
	/**
	 * Index of the moment now on screen. It is restored from intent or state, moved by
	 * onPageSelected, and used to choose the moment for delete and description edits.
	 */
	private int currentPageIndex;
	/**
	 * Passed to startActivityForResult for WriteDescriptionActivity and matched again in
	 * onActivityResult.
	 */
	private final static int REQUESTCODE_DESCRIPTION = 0;
	private String memoryEventId;
	private String classid;
	private LinearLayout ll_head;

	@Override
	protected Class_MemoryEventGalleryFragmentController getController() {
		return (Class_MemoryEventGalleryFragmentController) controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_memoryevent_gallery;
	}

	@Override
	protected void findViews() {
		// initTitleView later replaces btn_time with the header's own button. If it stays null,
		// initData writes the timestamp to the action bar instead.
		btn_time = (Button) mContextView.findViewById(R.id.tv_tilte_left);
		vp_thumbs = (ViewPager) mContextView.findViewById(R.id.vp_thumbs);
		tv_description = (TextView) mContextView
				.findViewById(R.id.tv_description);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// With no saved state this is a fresh start, so values come from the launching intent and
		// the page defaults to 0. Otherwise they come from onSaveInstanceState.
		if (savedInstanceState == null) {
			Intent intent = getActivity().getIntent();
			memoryEventId = intent.getStringExtra(MEMORYEVENTID);
			classid = intent.getStringExtra(CLASSID);
			currentPageIndex = intent.getIntExtra(PAGEINDEX, 0);
		} else {
			memoryEventId = savedInstanceState.getString(MEMORYEVENTID);
			classid = savedInstanceState.getString(CLASSID);
			currentPageIndex = savedInstanceState.getInt(PAGEINDEX);
		}
		
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// Constants.Has_ActionBar picks either the custom header row or the options menu. Any
		// exception while building the header hides the header row instead of crashing the screen.
		try {
			if (!Constants.Has_ActionBar) {
				initTitleView();
			}else {
				ll_head.setVisibility(View.GONE);
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		} 

		vp_thumbs = (ViewPager) mContextView.findViewById(R.id.vp_thumbs);
		// When no event matches the id and class id, the activity finishes and initData is
		// skipped, so the adapter stays null and the page-count check below does nothing.
		classMemoryEventModel = getController().queryById(memoryEventId,
				classid);
		if (classMemoryEventModel == null) {
			getActivity().finish();
		} else {
			initData(classMemoryEventModel);
		}
		// An event with more than one moment hides the delete control. For example, three photos
		// hide iv_fuction2 and, through onCreateOptionsMenu, item_fuction1, while a single photo
		// keeps delete available.
		if (memoryMomentsPageAdapger != null && memoryMomentsPageAdapger.getCount() > 1) {
			if (iv_fuction2!=null) {
				iv_fuction2.setVisibility(View.GONE);
			}
			if (Constants.Has_ActionBar) {
				setHasOptionsMenu(true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This method inflates no menu. findItem returns null when no item has this id, and then
		// nothing changes.
		MenuItem menuItem = menu.findItem(R.id.item_fuction1);
		if (menuItem != null && memoryMomentsPageAdapger != null && memoryMomentsPageAdapger.getCount() > 1) {
			menuItem.setVisible(false);
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity. Returning true for every item means this fragment consumes
		// all option selections.
		if (item.getItemId()==android.R.id.home) {
			getActivity().finish();
		}
		if (item.getItemId()==R.id.item_fuction1) {
			delete();
		}else if (item.getItemId()==R.id.item_fuction2) {
			showWirteDescriptionDialog();
		}
		return true;
	}
	
	
	private void initTitleView() {
		// The header's layout, ids, color and background are looked up by name through
		// Constants.getId rather than R fields. In the LayoutParams below, -1 is MATCH_PARENT for
		// width and height.
		int iLayoutIndex = Constants.getId("layout",
				"timealbum_view_header_fuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(iLayoutIndex, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(-1, -1));
		int id_left = Constants.getId("id", "tv_tilte_left");
		btn_time = (Button) headViewer.findViewById(id_left);

		btn_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btn_time.setTextColor(getResources().getColor(
				Constants.getId("color", "timevalley_theme_head_side_text_color")));

		int id_iv_fuction1 = Constants.getId("id", "iv_fuction1");
		ImageView iv_fuction1 = (ImageView) headViewer
				.findViewById(id_iv_fuction1);
		iv_fuction1.setVisibility(View.GONE);

		int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
		iv_fuction2 = (ImageView) headViewer
				.findViewById(id_iv_fuction2);
		iv_fuction2.setImageResource(R.drawable.btn_big_white_delete_selector);

		int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
		iv_fuction3 = (ImageView) headViewer
				.findViewById(id_iv_fuction3);
		iv_fuction3.setImageResource(R.drawable.btn_big_white_edit_selector);

		int bgColor = Constants.getId("drawable",
				"view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
		// When the data configuration forbids updates, both icons are hidden. Their listeners are
		// still attached in setListener but cannot be reached.
		if (!TimeValleySDK.getInstance().getDataConfiguration().isCanUpdate()) {
			iv_fuction2.setVisibility(View.GONE);
			iv_fuction3.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据，设置数据源等操作
	 */
	private void initData(ClassMemoryEventModel classMemoryEventModel) {
		// The timestamp goes on the header button when one exists, otherwise on the action bar.
		if (btn_time != null) {
			btn_time.setText(classMemoryEventModel.getTimestamp());
		} else {
			setActionBarText(classMemoryEventModel.getTimestamp());
		}

		MemoryMomentModel memoryMomentModel = classMemoryEventModel.getMemoryMomentModels().get(currentPageIndex);
		String description = memoryMomentModel.getContent();
		// INVISIBLE rather than GONE keeps the text area's space, so the layout does not jump
		// between moments with and without text.
		if (TextUtils.isEmpty(description)) {
			tv_description.setVisibility(View.INVISIBLE);
		} else {
			tv_description.setVisibility(View.VISIBLE);
			tv_description.setText(description);
		}

		// The moments are copied into an array for the adapter, and this fragment is passed as its
		// first argument.
		memoryMomentsPageAdapger = new ClassMemoryMomentsPageAdapger(this,
				classMemoryEventModel.getMemoryMomentModels().toArray(
						new MemoryMomentModel[0]));
		vp_thumbs.setAdapter(memoryMomentsPageAdapger);

		vp_thumbs.setCurrentItem(currentPageIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Storing these three values lets a recreated fragment rebuild the same page through
		// initView's restore branch.
		super.onSaveInstanceState(outState);
		outState.putString(MEMORYEVENTID, memoryEventId);
		outState.putString(CLASSID, classid);
		outState.putInt(PAGEINDEX, currentPageIndex);
	}

	@Override
	protected void setListener() {
		if (iv_fuction2!=null) {
			iv_fuction2.setOnClickListener(this);
		}
		if (iv_fuction3!=null) {
		iv_fuction3.setOnClickListener(this);
		}
		// Keeps currentPageIndex and the description in step with the visible page, so later
		// delete and edit actions target the moment just swiped to. Unlike initData, the text is
		// set even when empty.
		vp_thumbs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPageIndex = position;
				MemoryMomentModel memoryMomentModel = classMemoryEventModel
						.getMemoryMomentModels().get(currentPageIndex);
				String description = memoryMomentModel.getContent();
				if (TextUtils.isEmpty(description)) {
					tv_description.setVisibility(View.INVISIBLE);
				} else {
					tv_description.setVisibility(View.VISIBLE);
				}
				tv_description.setText(description);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.iv_fuction2) {
			//删除
			delete();
		}else if (v.getId()==R.id.iv_fuction3) {
			//描述
			showWirteDescriptionDialog();
		}
	}

	private void delete() {
		// The confirmation text depends on the current moment, but the positive button deletes the
		// whole event through deleteDiary. The result comes back in onDeleteMemoryEvent, which
		// needs the loading dialog stored in mDialog here.
		final MemoryMomentModel memoryMomentModel = (MemoryMomentModel) classMemoryEventModel
				.getMemoryMomentModels().get(currentPageIndex);
		if (memoryMomentModel!=null) {
			ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(
                    context, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    mDialog = new TimeAlbumLoadingDialog(
                                            context);
                                    mDialog.show();
                                    getController().deleteDiary(
                                            classMemoryEventModel);
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
            configAlertDialog.show();
            // Moment type 2 gets the video message; every other type gets the photo message.
            if (memoryMomentModel.getMomentType() == 2) {
                configAlertDialog
                        .setText(R.string.alert_message_video_delete);
            } else {
                configAlertDialog
                        .setText(R.string.alert_message_photo_delete);
            }
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results that carry data are handled, so a cancelled edit leaves the screen
		// unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUESTCODE_DESCRIPTION:
				mDialog = new TimeAlbumLoadingDialog(context);
				mDialog.show();
                ((TimeAlbumLoadingDialog)mDialog).setText(R.string.please_wait);
				// The edited text is read from the "DESCRIPTION" extra and sent for the moment now
				// shown. The outcome arrives in onSendMemoryMomentDescription.
				String description = data.getStringExtra("DESCRIPTION");
				getController().sendNewDescriptionHttp(classMemoryEventModel,
						classMemoryEventModel.getMemoryMomentModels().get(currentPageIndex), description);
				break;

			default:
				break;
			}
		}
	}

	private void showWirteDescriptionDialog() {
		// The editor starts from the text currently displayed, which is empty when the moment has
		// no description.
		Intent intent = WriteDescriptionActivity.createIntent(context,
				tv_description.getText().toString());
		startActivityForResult(intent, REQUESTCODE_DESCRIPTION);
	}

	@Override
	public void onEvent(BaseEvent event) {
	}

	@Override
	public void onPlayVideo(MemoryMomentModel memoryMomentModel) {
		// The adapter's play request is forwarded together with the owning event.
		getController().playVideo(classMemoryEventModel, memoryMomentModel);
	}

	@Override
	public void onDeleteMemoryEvent(final boolean result) {
		handleDeleteResult(result);
	}

	private void handleDeleteResult(final boolean result) {
		// Without a loading dialog in mDialog this returns early, so even a successful delete does
		// not close the activity.
		if (mDialog == null
				|| !(mDialog instanceof TimeAlbumLoadingDialog)) {
			return;
		}
		final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
		if (result) {
			timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal,
                    false);
			timeAlbumLoadingDialog.setText(R.string.diary_delete_success);
		} else {
			timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal,
                    false);
			timeAlbumLoadingDialog.setText(R.string.diary_delete_fail);
		}
		// The result stays visible for 1500 ms before the dialog closes. On success the activity
		// then finishes, because its event is gone.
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

	@Override
	public void onSendMemoryMomentDescription(final boolean result,
			String description) {

		// The dialog is updated only if one is present, but the success branch below updates the
		// text view either way.
		if (mDialog instanceof TimeAlbumLoadingDialog) {
			TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
			if (result) {
				timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal,
                        false);
				timeAlbumLoadingDialog
						.setText(R.string.edit_description_success);
			} else {
				timeAlbumLoadingDialog.setProgress(
                        R.drawable.btn_delete_normal, false);
				timeAlbumLoadingDialog.setText(R.string.edit_description_fail);
			}

		}

		if (result) {
			tv_description.setVisibility(View.VISIBLE);
			tv_description.setText(description);
		}
		// After 1500 ms only the dialog is dismissed, and the gallery stays open on the same page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		}, 1500);

	}
}
