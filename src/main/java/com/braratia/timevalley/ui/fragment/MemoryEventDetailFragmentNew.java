/*
 * Shows one album entry passed in through the launching Intent: its send time as the title, its
 * title text as a description, and its content as a fading-in thumbnail grid. The user can open a
 * gallery at a tapped position, edit the description, or delete the entry. createIntent packs the
 * entry, jid and sendUrl as extras, and initView reads them back, finishing the activity if the
 * entry is missing. Deletion posts jid and the two album ids to sendUrl through an HttpTask tagged
 * TASK_GET_DELETE_ALBUM, and success for that tag sets RESULT_OK and finishes. Description-edit
 * and delete outcomes reported through the listener callbacks are shown in the loading dialog held
 * in mDialog, which is dismissed after 1500 ms.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.data.bean.AlbumContentBean;
import com.braratia.timevalley.service.task.HttpTask;
import com.braratia.timevalley.service.task.HttpTaskListener;
import com.braratia.timevalley.ui.activity.MemoryEventDetailActivityNew;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;
import com.braratia.timevalley.ui.adapter.MemoryMomentGridAdapterNew;
import com.braratia.timevalley.ui.controller.MemoryEventDetailFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MemoryEventDetailFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

import io.vov.vitamio.utils.Log;

import java.util.Date;
import java.util.HashMap;

/**
 * 时光点详情
 */
public class MemoryEventDetailFragmentNew extends TimeValleySuperFragment implements HttpTaskListener, View.OnClickListener, MemoryEventDetailFragmentListener, Watson.OnOptionsItemSelectedListener {

    /**
     * Extra key for the serialized AlbumContentBean; createIntent writes it and initView reads it,
     * so both must use this same key.
     */
    private static final String MEMORYEVENTID = "memoryEventId";

    /**
     * 请求写描述
     */
    public static final int REQUESTCODE_DESCRIPTION = 0;
    /**
     * Extra key under which the description editor's result Intent carries the text, read in
     * onActivityResult.
     */
    public static final String DESCRIPTION = "DESCRIPTION";


    private TextView tv_description;
    private Button btn_write_description;
    private GridView gv_thumbs;
    private MemoryMomentGridAdapterNew memoryMomentGridAdapter;

    private Button btn_time;

    private LinearLayout ll_head;
    /**
     * These stay null when the action bar is used instead of the inflated header, which is why
     * setListener checks them before attaching listeners.
     */
    private ImageView iv_fuction2, iv_fuction3;

    /**
     * Entry being shown; read from the Intent in initView and used for the title, grid data,
     * gallery launch and delete parameters.
     */
    private AlbumContentBean memoryEventModel;

    /**
     * Task id passed to HttpTask and checked in onSuccess, so that only the delete request's
     * success closes the screen.
     */
    public static final int TASK_GET_DELETE_ALBUM = 101;

    /**
     * Both come from the launching Intent; sendUrl is the endpoint the delete request is posted
     * to, and both are forwarded to the gallery screen.
     */
    private String jid, sendUrl;

    @Override
    protected int layoutId() {
        return R.layout.fragment_memoryevent_detail;
    }

    @Override
    protected void findViews() {
        // Chooses between an inflated header row and the action bar based on
        // Constants.Has_ActionBar; if building the header throws, the row is hidden so a
        // half-built header is not shown.
        ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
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
        // The colour is looked up by resource name through Constants.getId, so it follows the
        // theme's text colour.
        btn_write_description.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
        btn_write_description.setVisibility(View.GONE);

        tv_description = (TextView) mContextView.findViewById(R.id.tv_description);
        gv_thumbs = (GridView) mContextView.findViewById(R.id.gv_thumbs);
        memoryMomentGridAdapter = new MemoryMomentGridAdapterNew(gv_thumbs);
        // The wrapper fades grid cells in, and setAbsListView gives it the grid to animate. The
        // wrapper, not the inner adapter, is set on the GridView, while data still goes in through
        // memoryMomentGridAdapter.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(memoryMomentGridAdapter);
        alphaInAnimationAdapter.setAbsListView(gv_thumbs);
        gv_thumbs.setAdapter(alphaInAnimationAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem menuItem) {
        // Home closes the screen, and the delete item sends the delete request for the current
        // entry. The method always returns true, so every item is reported as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        if (menuItem.getItemId() == R.id.item_fuction1) {
            delete(memoryEventModel.getAlbumid(), memoryEventModel.getPhotoalbumid());
        }
        return true;
    }

    /**
     * Inflates the header layout, found by name, into ll_head at full size (-1 is MATCH_PARENT).
     * It wires the left button to finish the activity, hides the first function icon, and sets the
     * second and third icons to delete and edit images, which onClick maps to deletion and
     * description editing.
     */
    private void initTitleView() {
        int id = Constants.getId("layout", "timealbum_view_header_fuction_layout");
        ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
        ll_head.addView(headViewer, new LinearLayout.LayoutParams(-1,
                -1));
        int tv_tilte_left = Constants.getId("id", "tv_tilte_left");
        btn_time = ((Button) headViewer.findViewById(tv_tilte_left));
        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        btn_time.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_head_side_text_color")));

        int id1 = Constants.getId("id", "iv_fuction1");
        ImageView iv_fuction1 = ((ImageView) headViewer.findViewById(id1));
        iv_fuction1.setVisibility(View.GONE);

        int id2 = Constants.getId("id", "iv_fuction2");
        iv_fuction2 = ((ImageView) headViewer.findViewById(id2));
        iv_fuction2.setImageResource(R.drawable.btn_big_white_delete_selector);

        int id3 = Constants.getId("id", "iv_fuction3");
        iv_fuction3 = ((ImageView) headViewer.findViewById(id3));
        iv_fuction3.setImageResource(R.drawable.btn_big_white_edit_selector);

        int id4 = Constants.getId("drawable", "view_header_bg_drawable");
        ll_head.setBackgroundResource(id4);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // If the entry extra is absent, the activity is finished at once and initData is skipped,
        // since every later step dereferences memoryEventModel.
        memoryEventModel = (AlbumContentBean) getActivity().getIntent().getSerializableExtra(MEMORYEVENTID);
        jid = getActivity().getIntent().getStringExtra("jid");
        sendUrl = getActivity().getIntent().getStringExtra("sendUrl");
        if (memoryEventModel == null) {
            //illegal operation
            getActivity().finish();
        } else {
            initData();
        }
    }

    private void initData() {
        // btn_time is set only when the inflated header was built, so a null value means the
        // action bar is in use and the time goes to its title instead.
        if (btn_time != null) {
            btn_time.setText(memoryEventModel.getSendtime());
        } else {
            setActionBarText(memoryEventModel.getSendtime());
        }

        // An empty or null title leaves the description area blank but keeps its height. A
        // non-empty title is shown, and the write button is made invisible in its place.
        if (TextUtils.isEmpty(memoryEventModel.getTitle())) {
            tv_description.setVisibility(View.INVISIBLE);//注意，此处使用INVISIBLE，GONE会导致高度为0
        } else {
            tv_description.setVisibility(View.VISIBLE);
            btn_write_description.setVisibility(View.INVISIBLE);
            tv_description.setText(memoryEventModel.getTitle());
        }
        // Hands the entry's content list to the grid adapter, which the fade-in wrapper displays.
        memoryMomentGridAdapter.setData(memoryEventModel.getContent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setListener() {
        btn_write_description.setOnClickListener(this);
        if (iv_fuction2 != null)
            iv_fuction2.setOnClickListener(this);
        if (iv_fuction3 != null)
            iv_fuction3.setOnClickListener(this);
        // Tapping a thumbnail opens the gallery screen at the same position, passing the entry
        // together with the jid and sendUrl it arrived with.
        gv_thumbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = MemoryEventGalleryFragmentNew.createIntent(getActivity(), memoryEventModel, jid, sendUrl, position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The write button and the header edit icon both open the description editor; the header
        // delete icon sends the delete request.
        if (v.getId() == R.id.btn_write_description) {
            showWirteDescriptionDialog();
        } else if (v.getId() == R.id.iv_fuction3) {
            showWirteDescriptionDialog();
        } else if (v.getId() == R.id.iv_fuction2) {
            delete(memoryEventModel.getAlbumid(), memoryEventModel.getPhotoalbumid());
        }
    }

    /**
     * Builds the request parameters: the jid under bytalkjid, both album ids, the current time in
     * milliseconds as timestamp, and an empty searchkey. The same timestamp string is also given
     * to HttpTask, and the outcome arrives in onSuccess or onException under
     * TASK_GET_DELETE_ALBUM.
     */
    private void delete(String albumid, String photoAlbumId) {
        String url = sendUrl;
        String time = Long.toString(new Date().getTime());
        HashMap<String, Object> localHashMap = new HashMap<String, Object>();
        localHashMap.put("bytalkjid", jid);
        localHashMap.put("photoalbumid", photoAlbumId);
        localHashMap.put("albumid", albumid);
        localHashMap.put("timestamp", time);
        localHashMap.put("searchkey", "");

        Log.e("url:%s param:%s", url, localHashMap.toString());

        HttpTask localHttpTask = new HttpTask(TASK_GET_DELETE_ALBUM, this, localHashMap, time);
        localHttpTask.execute(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries an Intent is handled. For the description request, a
        // loading dialog is shown and stored in mDialog so that onSendMemoryEventDescription can
        // later switch it to a success or failure state.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUESTCODE_DESCRIPTION: {
                    TimeAlbumLoadingDialog dialog = new TimeAlbumLoadingDialog(context);
                    dialog.show();
                    dialog.setText(R.string.please_wait);
                    mDialog = dialog;
                    data.getStringExtra(DESCRIPTION);
                }
                break;
            }
        }
    }

    @Override
    public void onSendMemoryEventDescription(boolean isSuccess) {
        // The dialog is updated only if mDialog is a TimeAlbumLoadingDialog. On success, the
        // description is redrawn from memoryEventModel's title and the write button is hidden.
        // dismissDialog runs 1500 ms later either way, so the result stays readable.
        if (mDialog instanceof TimeAlbumLoadingDialog) {
            TimeAlbumLoadingDialog loadingDialog = (TimeAlbumLoadingDialog) mDialog;
            if (isSuccess) {
                loadingDialog.setProgress(R.drawable.btn_done_normal, false);
                loadingDialog.setText(R.string.edit_description_success);
            } else {
                loadingDialog.setProgress(R.drawable.btn_delete_normal, false);
                loadingDialog.setText(R.string.edit_description_fail);
            }
        }
        if (isSuccess) {
            btn_write_description.setVisibility(View.GONE);
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(memoryEventModel.getTitle());
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 1500);
    }

    @Override
    public void onDeleteMemoryEvent(boolean isSuccess) {
        handleDeleteResult(isSuccess);
    }

    /**
     * Updates the dialog only when mDialog is a TimeAlbumLoadingDialog, and with no such dialog
     * nothing happens. After 1500 ms the dialog is dismissed if still showing, and on success the
     * activity finishes.
     */
    private void handleDeleteResult(final boolean isSuccess) {
        if (mDialog != null) {
            if (mDialog instanceof TimeAlbumLoadingDialog) {
                final TimeAlbumLoadingDialog timeAlbumLoadingDialog = (TimeAlbumLoadingDialog) mDialog;
                if (isSuccess) {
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
                        if (isSuccess) {
                            getActivity().finish();
                        }
                    }
                }, 1500);
            }
        }
    }

    private void showWirteDescriptionDialog() {
        // Passes the current description text so the editor starts from it; the result returns to
        // onActivityResult under REQUESTCODE_DESCRIPTION.
        Intent intent = WriteDescriptionActivity.createIntent(context, tv_description.getText().toString());
        startActivityForResult(intent, REQUESTCODE_DESCRIPTION);
    }

    @Override
    protected MemoryEventDetailFragmentController getController() {
        // Casts the base class's controller field, so it must have been created as a
        // MemoryEventDetailFragmentController.
        return (MemoryEventDetailFragmentController) controller;
    }

    @Override
    public void onEvent(BaseEvent event) {

    }

    /**
     * The Intent targets MemoryEventDetailActivityNew; the extra keys written here must match
     * those read in initView.
     */
    public static Intent createIntent(Context context, AlbumContentBean albumContentBean, String jid, String sendUrl) {
        Intent intent = new Intent(context, MemoryEventDetailActivityNew.class);
        intent.putExtra(MEMORYEVENTID, albumContentBean);
        intent.putExtra("jid", jid);
        intent.putExtra("sendUrl", sendUrl);
        return intent;
    }

    @Override
    public void onSuccess(int id, String result) {
        // Only the delete task is acted on: it sets RESULT_OK so the calling screen can see the
        // entry was removed, then finishes. Results for other ids are ignored.
        if (id != TASK_GET_DELETE_ALBUM) {
            return;
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onException(int id, String message) {
        // Runs for any task id; an empty or null message is replaced by a fixed server-error text.
        String content = TextUtils.isEmpty(message) ? "服务器异常，请稍后再试！" : message;
        Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
    }
}
