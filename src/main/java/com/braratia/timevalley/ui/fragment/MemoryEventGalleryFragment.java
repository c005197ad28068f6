/*
 * Shows one memory event as a swipeable pager of its moments, with the current moment's
 * description beneath, and lets the user delete the event or edit the current moment's
 * description. initView reads the event id and start page from the launching intent or saved
 * state, loads the event through the controller and builds the pager. The page listener then keeps
 * currentPageIndex in step with the visible page, and the delete, edit and save-state paths all
 * read that index. Deletes and description edits go to the controller, and the listener callbacks
 * update the loading dialog kept in mDialog and act on it after 1500 ms.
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.activity.MemoryEventGalleryActivity;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;
import com.braratia.timevalley.ui.adapter.MemoryMomentsPageAdapger;
import com.braratia.timevalley.ui.controller.MemoryEventGalleryFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventGalleryFragmentListener;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

public class MemoryEventGalleryFragment extends TimeValleySuperFragment implements View.OnClickListener, MemoryEventGalleryFragmentListener, Watson.OnOptionsItemSelectedListener, Watson.OnCreateOptionsMenuListener {
    /**
     * These keys serve as intent extra keys in createIntent and as Bundle keys in
     * onSaveInstanceState, so both read paths in initView share them.
     */
    private static final String MEMORYEVENTID = "memoryEventId";
    private static final String PAGEINDEX = "pageIndex";

    private Button btn_time;
    private boolean showActionbar = true;
    private ImageView iv_fuction2;
    private ImageView iv_fuction3;
    private ViewPager vp_thumbs;
    private TextView tv_description;

    private String memoryEventId;

    private MemoryEventModel memoryEventModel;

    private MemoryMomentsPageAdapger memoryMomentsPageAdapger;

    /**
     * Index of the visible moment in the event's moment list. It picks the description shown, the
     * confirmation text in delete and the moment a description edit targets, and it is saved
     * across recreation.
     */
    private int currentPageIndex;

    /**
     * Matched in onActivityResult to recognise the result coming back from the description editor.
     */
    private static final int REQUESTCODE_DESCRIPTION = 0x00;

    private LinearLayout ll_head;

    @Override
    protected MemoryEventGalleryFragmentController getController() {
        // Narrows the superclass's controller field; the cast fails if a controller of another
        // type was installed.
        return (MemoryEventGalleryFragmentController) controller;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_memoryevent_gallery;
    }

    @Override
    protected void findViews() {
        // This reference can be replaced later, because initTitleView reassigns btn_time to the
        // button inside the inflated header.
        btn_time = (Button) mContextView.findViewById(R.id.tv_tilte_left);
        vp_thumbs = (ViewPager) mContextView.findViewById(R.id.vp_thumbs);
        tv_description = (TextView) mContextView.findViewById(R.id.tv_description);
    }

    /**
     * Hides the action bar, clears the flag and returns false, so initView takes the custom-header
     * branch. If getting or hiding the bar throws, initView's catch hides the header instead.
     */
    protected boolean showActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        showActionbar = false;
        return showActionbar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A fresh start reads the event id and page from the activity's intent, with the page
        // defaulting to 0. After recreation, the values written by onSaveInstanceState are used.
        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            memoryEventId = intent.getStringExtra(MEMORYEVENTID);
            currentPageIndex = intent.getIntExtra(PAGEINDEX, 0);
        } else {
            memoryEventId = savedInstanceState.getString(MEMORYEVENTID);
            currentPageIndex = savedInstanceState.getInt(PAGEINDEX);
        }
        ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
        try {
            if (!showActionbar()) {
                initTitleView();
            } else {
                ll_head.setVisibility(View.GONE);
                this.setHasOptionsMenu(true);
            }
        } catch (Exception e) {
            ll_head.setVisibility(View.GONE);
            e.printStackTrace();
        }

        vp_thumbs = (ViewPager) mContextView.findViewById(R.id.vp_thumbs);
        // With no event for the id, the activity is closed and initData is skipped. The adapter
        // then stays null, so the multi-page check below does nothing.
        memoryEventModel = getController().queryById(memoryEventId);
        if (memoryEventModel == null) {
            getActivity().finish();
        } else {
            initData(memoryEventModel);
        }

        // With more than one moment, the icon wired to delete is hidden, and onCreateOptionsMenu
        // hides the matching menu item by the same count check. Example: an event with three
        // moments shows no delete control, while one with a single moment does.
        if (memoryMomentsPageAdapger != null && memoryMomentsPageAdapger.getCount() > 1) {
            if (iv_fuction2 != null)
                iv_fuction2.setVisibility(View.GONE);
            if (Constants.Has_ActionBar)
                this.setHasOptionsMenu(true);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.item_fuction1);
        if (menuItem != null && memoryMomentsPageAdapger != null && memoryMomentsPageAdapger.getCount() > 1) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity but does not return, so the later id checks still run. Every
        // item reports itself handled by returning true.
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
     * Resources are looked up by type and name through Constants.getId, so the header layout, ids,
     * colour and background must exist under those names. The header's button closes the activity,
     * the first icon is hidden, and the second and third icons get the delete and edit images.
     * setListener wires the second and third icons only when they are non-null.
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
        ImageView iv_fuction1 = (ImageView) (headViewer.findViewById(id_iv_fuction1));
        iv_fuction1.setVisibility(View.GONE);

        int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
        iv_fuction2 = (ImageView) (headViewer.findViewById(id_iv_fuction2));
        iv_fuction2.setImageResource(R.drawable.btn_big_white_delete_selector);
        int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
        iv_fuction3 = (ImageView) (headViewer.findViewById(id_iv_fuction3));
        iv_fuction3.setImageResource(R.drawable.btn_big_white_edit_selector);

        int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
        ll_head.setBackgroundResource(bgColor);
    }

    private void initData(MemoryEventModel memoryEventModel) {
        // Writes the timestamp to the header button when one exists, and otherwise to the action
        // bar.
        if (btn_time != null) {
            btn_time.setText(memoryEventModel.getTimestamp());
        } else {
            this.setActionBarText(memoryEventModel.getTimestamp());
        }
        // Assumes currentPageIndex lies within the moment list; neither the intent value nor the
        // saved value is range-checked before this lookup.
        String description = memoryEventModel.getMemoryMomentModels().get(currentPageIndex).getContent();
        // An empty or null description makes the view INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (TextUtils.isEmpty(description)) {
            tv_description.setVisibility(View.INVISIBLE);
        } else {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(description);
        }

        // The adapter receives the moments as a new array, and setCurrentItem opens the pager on
        // the requested or saved page.
        memoryMomentsPageAdapger = new MemoryMomentsPageAdapger(this,
                memoryEventModel.getMemoryMomentModels().toArray(new MemoryMomentModel[0]));
        vp_thumbs.setAdapter(memoryMomentsPageAdapger);
        vp_thumbs.setCurrentItem(currentPageIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MEMORYEVENTID, memoryEventId);
        outState.putInt(PAGEINDEX, currentPageIndex);
    }

    @Override
    protected void setListener() {
        // The icons exist only if initTitleView built the header, hence the null checks.
        if (iv_fuction2 != null)
            iv_fuction2.setOnClickListener(this);
        if (iv_fuction3 != null)
            iv_fuction3.setOnClickListener(this);

        vp_thumbs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index current. Unlike initData, this sets the text even when it
                // is empty, which clears the previous page's description.
                currentPageIndex = position;

                String description = memoryEventModel.getMemoryMomentModels().get(currentPageIndex).getContent();
                if (TextUtils.isEmpty(description)) {
                    tv_description.setVisibility(View.INVISIBLE);
                } else {
                    tv_description.setVisibility(View.VISIBLE);
                }
                tv_description.setText(description);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both icons are matched by their R.id values, so the ids that initTitleView resolves by
        // name must equal these for clicks to reach delete or the editor.
        if (v.getId() == R.id.iv_fuction2) {
            delete();
        } else if (v.getId() == R.id.iv_fuction3) {
            showWirteDescriptionDialog();
        }
    }

    private void delete() {
        // The moment on the current page decides only the confirmation text; a positive answer
        // passes the whole event to deleteDiary.
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(currentPageIndex);
        if (memoryMomentModel != null) {
            final ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(context, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            // The loading dialog is stored in mDialog so that handleDeleteResult
                            // can later show the outcome on it; any other button only closes the
                            // confirmation.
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
            // moment type 2 is a video
            if (memoryMomentModel.getMomentType() == 2) {
                configAlertDialog.setText(R.string.alert_message_video_delete);
            } else {
                configAlertDialog.setText(R.string.alert_message_photo_delete);
            }
        }

    }

    /**
     * Opens the gallery activity for one event; without a page index, initView starts on page 0.
     */
    public static Intent createIntent(Context context, String memoryId) {
        Intent intent = new Intent(context, MemoryEventGalleryActivity.class);
        intent.putExtra(MEMORYEVENTID, memoryId);
        return intent;
    }

    /**
     * Example: createIntent(ctx, id, 2) opens the pager on the third moment.
     */
    public static Intent createIntent(Context context, String memoryId, int pageIndex) {
        Intent intent = createIntent(context, memoryId);
        intent.putExtra(PAGEINDEX, pageIndex);
        return intent;
    }

    @Override
    public void onPlayVideo(MemoryMomentModel memoryMomentModel) {
        getController().playVideo(memoryEventModel, memoryMomentModel);
    }

    @Override
    public void onDeleteMemoryEvent(boolean result) {
        handleDeleteResult(result);
    }

    private void handleDeleteResult(final boolean result) {
        // Acts only when mDialog is a loading dialog, as set by the delete confirmation. Otherwise
        // no outcome is shown and the activity stays open.
        if (mDialog != null && mDialog instanceof TimeAlbumLoadingDialog) {
            final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
            if (result) {
                timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal, false);
                timeAlbumLoadingDialog.setText(R.string.diary_delete_success);
            } else {
                timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal, false);
                timeAlbumLoadingDialog.setText(R.string.diary_delete_fail);
            }

            // The result icon and text stay visible for 1500 ms. Then the dialog is dismissed if
            // it is still showing, and a successful delete closes the activity.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (timeAlbumLoadingDialog != null && timeAlbumLoadingDialog.isShowing()) {
                        timeAlbumLoadingDialog.dismiss();
                    }
                    if (result) {
                        getActivity().finish();
                    }
                }
            }, 1500L);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored. The edited text arrives in the
        // "DESCRIPTION" extra and is sent for the moment on the current page. A wait dialog is
        // stored in mDialog for onSendMemoryMomentDescription to update.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUESTCODE_DESCRIPTION:
                    TimeAlbumLoadingDialog loadingDialog = new TimeAlbumLoadingDialog(context);
                    loadingDialog.show();
                    loadingDialog.setText(R.string.please_wait);
                    mDialog = loadingDialog;
                    String description = data.getStringExtra("DESCRIPTION");
                    getController().sendNewDescriptionHttp(memoryEventModel,
                            memoryEventModel.getMemoryMomentModels().get(currentPageIndex), description);
                    break;
            }
        }
    }

    private void showWirteDescriptionDialog() {
        // The editor is prefilled with the description currently displayed, not with the text read
        // from the model.
        startActivityForResult(WriteDescriptionActivity.createIntent(context, tv_description.getText().toString()),
                REQUESTCODE_DESCRIPTION);
    }

    @Override
    public void onEvent(BaseEvent event) {

    }

    @Override
    public void onSendMemoryMomentDescription(boolean receiver, String description) {
        // Updates the wait dialog to show success or failure when one exists. On success, the new
        // text goes straight into the view rather than being reread from the model. After 1500 ms,
        // dismissDialog is called in either case.
        if (mDialog != null && mDialog instanceof TimeAlbumLoadingDialog) {
            TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
            if (receiver) {
                timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal, false);
                timeAlbumLoadingDialog.setText(R.string.edit_description_success);
            } else {
                timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal, false);
                timeAlbumLoadingDialog.setText(R.string.edit_description_fail);
            }
        }
        if (receiver) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(description);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 1500L);
    }
}
