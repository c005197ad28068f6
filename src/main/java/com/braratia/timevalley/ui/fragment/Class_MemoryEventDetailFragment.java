/*
 * Shows one class memory event: its timestamp, an optional title and a grid of moment thumbnails,
 * with actions to edit the title or delete the event. findViews builds either a custom header or
 * falls back to the action bar. initView loads the model through the controller, using ids from
 * the launching intent or the saved state, and initData fills the views from it. Edits go to
 * WriteDescriptionActivity for a result, are sent through the controller and come back through
 * onSendMemoryEventDescription. Deletes are confirmed in a dialog and reported through
 * onDeleteMemoryEvent. Both callbacks update the shared mDialog loading dialog that the request
 * step stored, then close it after 1.5 seconds.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.ui.activity.Class_MemoryEventDetailActivity;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;
import com.braratia.timevalley.ui.adapter.MemoryMomentGridAdapter;
import com.braratia.timevalley.ui.controller.Class_MemoryEventDetailFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventDetailFragmentListener;
import com.braratia.timevalley.ui.widgets.ConfigAlertDialog;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

/**
 * Acts as the view click listener, the controller's result listener and the options-item listener,
 * so one instance handles header icons, action bar items and async results.
 */
public class Class_MemoryEventDetailFragment extends TimeValleySuperFragment implements OnClickListener, MemoryEventDetailFragmentListener,
        Watson.OnOptionsItemSelectedListener {
    private GridView gv_thumbs;

    private MemoryMomentGridAdapter memoryMomentGridAdapter;

    /**
     * Set only when the custom header is built; in action bar mode both stay null, which is why
     * setListener checks them.
     */
    private ImageView iv_fuction2, iv_fuction3;

    private LinearLayout ll_head;

    /**
     * Non-null only in custom header mode; initData uses this to choose between setting the button
     * text and setting the action bar text.
     */
    private Button btn_time;

    private Button btn_write_description;

    private TextView tv_description;

    /**
     * Used both as an intent extra key in createIntent and as a saved-state key, so a fresh start
     * and a recreation read the id the same way.
     */
    private static final String MEMORYEVENTID = "memoryEventId";

    private static final String CLASSID = "classid";

    private String memoryEventId;

    private String classid;

    /**
     * Loaded in initView; if the controller finds nothing, the activity is finished instead of
     * filling the views.
     */
    private ClassMemoryEventModel classMemoryEventModel;

    /**
     * Request code for the description editor, matched in onActivityResult.
     */
    public static final int REQUESTCODE_DESCRIPTION = 0;

    /**
     * Extra key under which the editor's result intent carries the new description text.
     */
    public static final String DESCRIPTION = "DESCRIPTION";

    @Override
    protected int layoutId() {
        return R.layout.fragment_memoryevent_detail;
    }

    @Override
    protected void findViews() {
        ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);

        // Without an action bar the fragment builds its own header; with one, it hides the header
        // and enables the options menu so onOptionsItemSelected receives the items. If building
        // the header throws, the header is hidden and the options menu is never enabled.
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

        btn_write_description = (Button) mContextView.findViewById(R.id.btn_write_description);
        btn_write_description
                .setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
        tv_description = (TextView) mContextView.findViewById(R.id.tv_description);

        gv_thumbs = (GridView) mContextView.findViewById(R.id.gv_thumbs);
        // The grid is given the alpha-in animation wrapper, but initData passes data to the inner
        // adapter.
        memoryMomentGridAdapter = new MemoryMomentGridAdapter(gv_thumbs);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(memoryMomentGridAdapter);
        alphaInAnimationAdapter.setAbsListView(gv_thumbs);
        gv_thumbs.setAdapter(alphaInAnimationAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but does not return, so the later item checks still run;
        // every item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            this.getActivity().finish();
        }
        if (item.getItemId() == R.id.item_fuction1) {
            delete();
        } else if (item.getItemId() == R.id.item_fuction2) {
            showWirteDescriptionDialog();
        }
        return true;
    }

    /**
     * Inflates the header layout into ll_head using ids from Constants.getId. The left button
     * finishes the activity, the first icon is hidden, and the second and third get delete and
     * edit images.
     */
    private void initTitleView() {
        int id = Constants.getId("layout", "timealbum_view_header_fuction_layout");
        ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
        ll_head.addView(headViewer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int id_left = Constants.getId("id", "tv_tilte_left");
        btn_time = (Button) headViewer.findViewById(id_left);
        btn_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Class_MemoryEventDetailFragment.this.getActivity().finish();
            }
        });
        btn_time.setTextColor(getResources().getColor(
                Constants.getId("color", "timevalley_theme_head_side_text_color")));

        int id_iv_fuction1 = Constants.getId("id", "iv_fuction1");
        ImageView iv_fuction1 = (ImageView) headViewer.findViewById(id_iv_fuction1);
        iv_fuction1.setVisibility(View.GONE);

        int id_iv_fuction2 = Constants.getId("id", "iv_fuction2");
        iv_fuction2 = (ImageView) headViewer.findViewById(id_iv_fuction2);
        iv_fuction2.setImageResource(R.drawable.btn_big_white_delete_selector);

        int id_iv_fuction3 = Constants.getId("id", "iv_fuction3");
        iv_fuction3 = (ImageView) headViewer.findViewById(id_iv_fuction3);
        iv_fuction3.setImageResource(R.drawable.btn_big_white_edit_selector);

        int id1 = Constants.getId("drawable", "view_header_bg_drawable");
        ll_head.setBackgroundResource(id1);

        // When the data configuration disallows updates, both the delete and the edit icon are
        // hidden.
        if (!TimeValleySDK.getInstance().getDataConfiguration().isCanUpdate()) {
            iv_fuction2.setVisibility(View.GONE);
            iv_fuction3.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A fresh start reads the ids from the activity's intent; a recreation reads them from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            memoryEventId = getActivity().getIntent().getStringExtra(MEMORYEVENTID);
            classid = getActivity().getIntent().getStringExtra(CLASSID);
        } else {
            memoryEventId = savedInstanceState.getString(MEMORYEVENTID);
            classid = savedInstanceState.getString(CLASSID);
        }

        classMemoryEventModel = getController().queryById(memoryEventId, classid);

        if (classMemoryEventModel == null) {
            this.getActivity().finish();
        } else {
            initData();
        }

    }

    private void initData() {
        // A non-null btn_time means the custom header exists. Otherwise the timestamp goes to the
        // action bar.
        if (btn_time != null) {
            btn_time.setText(classMemoryEventModel.getTimestamp());
        } else {
            this.setActionBarText(classMemoryEventModel.getTimestamp());
        }

        // With a null or empty title the write button shows and the text view becomes INVISIBLE,
        // so it keeps its layout space. With the title "Trip", the text shows "Trip" and the
        // button is hidden.
        if (TextUtils.isEmpty(classMemoryEventModel.getTitle())) {
            tv_description.setVisibility(View.INVISIBLE);
            btn_write_description.setVisibility(View.VISIBLE);
        } else {
            tv_description.setVisibility(View.VISIBLE);
            btn_write_description.setVisibility(View.INVISIBLE);
            tv_description.setText(classMemoryEventModel.getTitle());
        }

        // A configuration that disallows updates overrides both branches above and removes the
        // write button entirely.
        if (!TimeValleySDK.getInstance().getDataConfiguration().isCanUpdate()) {
            btn_write_description.setVisibility(View.GONE);
        }

        memoryMomentGridAdapter.setData(classMemoryEventModel.getMemoryMomentModels());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MEMORYEVENTID, memoryEventId);
        outState.putString(CLASSID, classid);
    }

    @Override
    protected void setListener() {
        // The header icons exist only in custom header mode, hence the null checks.
        btn_write_description.setOnClickListener(this);
        if (iv_fuction2 != null) {
            iv_fuction2.setOnClickListener(this);
        }
        if (iv_fuction3 != null) {
            iv_fuction3.setOnClickListener(this);
        }
        // A tapped thumbnail opens the gallery at the same grid position, passing the event and
        // class ids.
        gv_thumbs.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = Class_MemoryEventGalleryFragment.createIntent(context, memoryEventId, classid,
                        position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The write button and the edit icon both open the editor; the delete icon asks for
        // confirmation first.
        if (v.getId() == R.id.btn_write_description) {
            showWirteDescriptionDialog();
        } else if (v.getId() == R.id.iv_fuction3) {
            showWirteDescriptionDialog();
        } else if (v.getId() == R.id.iv_fuction2) {
            delete();
        }
    }

    private void delete() {
        // The positive button dismisses the confirmation and stores a new loading dialog in
        // mDialog, which handleDeleteResult later updates. It then asks the controller to delete
        // the event. Any other button only dismisses.
        ConfigAlertDialog configAlertDialog = new ConfigAlertDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or a result without data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_DESCRIPTION:
                // Stored in mDialog so onSendMemoryEventDescription can switch it to a success or
                // failure state.
                TimeAlbumLoadingDialog loadingDialog = new TimeAlbumLoadingDialog(context);
                loadingDialog.show();
                loadingDialog.setText(R.string.please_wait);
                mDialog = loadingDialog;

                String description = data.getStringExtra(DESCRIPTION);
                getController().sendNewDescriptionHttp(classMemoryEventModel, description, classid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendMemoryEventDescription(boolean result) {
        // The loading dialog is updated only when mDialog is a TimeAlbumLoadingDialog, but the
        // view changes below still run on success.
        if (mDialog instanceof TimeAlbumLoadingDialog) {
            TimeAlbumLoadingDialog loadingDialog = ((TimeAlbumLoadingDialog) mDialog);
            if (result) {
                loadingDialog.setProgress(R.drawable.btn_done_normal, false);
                loadingDialog.setText(R.string.edit_description_success);
            } else {
                loadingDialog.setProgress(R.drawable.btn_delete_normal, false);
                loadingDialog.setText(R.string.edit_description_fail);
            }
        }
        // On success the write button is removed and the title is read back from the model, not
        // from the submitted text.
        if (result) {
            btn_write_description.setVisibility(View.GONE);
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(classMemoryEventModel.getTitle());
        }

        // The dialog is dismissed 1500 ms later, whatever the result.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissDialog();
            }

        }, 1500);

    }

    private void showWirteDescriptionDialog() {
        // Passes the text currently shown in the description view to the editor and waits for its
        // result under REQUESTCODE_DESCRIPTION.
        startActivityForResult(WriteDescriptionActivity.createIntent(context, tv_description.getText().toString()),
                REQUESTCODE_DESCRIPTION);
    }

    @Override
    protected Class_MemoryEventDetailFragmentController getController() {
        // Casts the inherited controller field, so the controller attached to this fragment must
        // be of this type.
        return (Class_MemoryEventDetailFragmentController) controller;
    }

    @Override
    public void onEvent(BaseEvent event) {
    }

    /**
     * Builds the intent for the detail activity; initView reads these two extras on a fresh start.
     */
    public static Intent createIntent(Context context, String memoryEventId, String classid) {
        Intent intent = new Intent(context, Class_MemoryEventDetailActivity.class);
        intent.putExtra(MEMORYEVENTID, memoryEventId);
        intent.putExtra(CLASSID, classid);
        return intent;
    }

    /**
     * 删除回调
     */
    @Override
    public void onDeleteMemoryEvent(boolean result) {
        this.handleDeleteResult(result);
    }

    private void handleDeleteResult(final boolean result) {
        // Nothing happens unless mDialog is a loading dialog. In that case the activity is not
        // finished, even after a successful delete.
        if (mDialog != null && mDialog instanceof TimeAlbumLoadingDialog) {
            final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
            if (result) {
                timeAlbumLoadingDialog.setProgress(R.drawable.btn_done_normal, false);
                timeAlbumLoadingDialog.setText(R.string.diary_delete_success);
            } else {
                timeAlbumLoadingDialog.setProgress(R.drawable.btn_delete_normal, false);
                timeAlbumLoadingDialog.setText(R.string.diary_delete_fail);
            }

            // After 1500 ms the dialog is closed if it is still showing, and a successful delete
            // finishes the activity.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (timeAlbumLoadingDialog != null && timeAlbumLoadingDialog.isShowing()) {
                        timeAlbumLoadingDialog.dismiss();
                    }
                    if (result) {
                        Class_MemoryEventDetailFragment.this.getActivity().finish();
                    }
                }
            }, 1500);
        }
    }
}
