/*
 * Builds and submits a questionnaire from one screen: the question text, two or more non-empty
 * choice rows, up to nine images from the camera or gallery, an optional voice recording, a
 * deadline and a list of receivers. The activity keeps the draft in its own fields: the two image
 * path lists, REC_filepath, choiceViewsList and receiversList. Pickers, the image-removal event
 * and the delete buttons change these fields, and send and onSaveInstanceState read them. send
 * validates the draft and passes it, together with the URL, version and questionnaireid extras
 * from the Intent, to CreateQuestionActivityController. The controller reports upload progress
 * back through the CreateVoteActivityListener callbacks, which drive a LoadingDialog and finish
 * the activity on success. initView and the listeners use views that findViews looks up, so
 * findViews must run first.
 */
package com.braratia.votesdk.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.braratia.votesdk.ui.controller.CreateQuestionActivityController;
import com.braratia.votesdk.ui.widget.LoadingDialog;
import com.braratia.votesdk.ui.widget.MultiChoiceImageListView;
import com.braratia.votesdk.ui.widget.RecodeVoiceButton;
import com.braratia.votesdk.utils.ZHGUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements CreateVoteActivityListener so the controller can report upload progress, and
 * OnClickListener so one onClick handles the date row, add-item, delete-voice and choose-people
 * views.
 */
public class CreateQuestionActivity extends VoteSuperActivity implements CreateVoteActivityListener, OnClickListener {
    /**
     * These four Intent extras are read in findViews and passed unchanged to
     * SubmitClientQuestionTask; an extra that is absent stays null.
     */
    private String sendQuUrl;
    private String uploadFlUrl;
    private String version;
    private String questionnaireid;

    /**
     * Request codes that tell onActivityResult which picker returned: 1 for the camera, 2 for the
     * gallery, 3 for receivers.
     */
    private static final int REQUESTCODE_CHOOSE_PHOTO = 2;
    private static final int REQUESTCODE_CHOOSE_PEOPLE = 3;
    /**
     * 去拍照
     */
    private static final int REQUESTCODE_TAKE_PHOTO = 1;

    /**
     * Bundle keys that onSaveInstanceState writes and initView reads back, so each key must stay
     * the same in both places.
     */
    private static final String VOTE_CONTENT = "VOTE_CONTENT";
    private static final String VOTE_TYPE = "VOTE_TYPE";
    private static final String TAKE_IMAGEPATH_LIST = "TAKE_IMAGEPATH_LIST";
    private static final String LOCAL_IMAGEPATH_LIST = "LOCAL_IMAGEPATH_LIST";
    private static final String REC_FILEPATH = "REC_FILEPATH";
    private static final String CHOICE_ITEM_LIST = "CHOICE_ITEM_LIST";
    private static final String DEADLINE = "DEADLINE";

    /**
     * Path of the last successful recording. It is null until onRecodeSuccess runs and becomes an
     * empty string after deleteREC; send passes it through as it is.
     */
    private String REC_filepath;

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
    private ToggleButton tbtn_publicchoice = null;


    /**
     * The 9 is only the starting capacity. The nine-image limit is enforced in onActivityResult
     * and showChooseDialog. Camera shots go in takenImagePathList and gallery picks in
     * localImagePathList, and both lists are replaced by the saved ones on restore.
     */
    private ArrayList<String> takenImagePathList = new ArrayList<>(9);
    private ArrayList<String> localImagePathList = new ArrayList<>(9);
    /**
     * One EditText per choice row, in the order the rows were added; a row's delete button removes
     * its entry.
     */
    private ArrayList<EditText> choiceViewsList = new ArrayList<>();
    /**
     * Receiver ids from the people picker; the list stays empty unless the picker returns a
     * non-empty member list.
     */
    private ArrayList<String> receiversList = new ArrayList<>();

    /**
     * Narrows the base-class controller field, so that field must hold a
     * CreateQuestionActivityController or the cast throws.
     */
    @Override
    protected CreateQuestionActivityController getController() {
        return (CreateQuestionActivityController) controller;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_createquestion;
    }

    @Override
    protected void findViews() {

        sendQuUrl = getIntent().getStringExtra("sendQuUrl");;
        uploadFlUrl = getIntent().getStringExtra("uploadFlUrl");;
        version = getIntent().getStringExtra("version");
        questionnaireid = getIntent().getStringExtra("questionnaireid");
        et_votetext = (EditText) findViewById(R.id.et_votetext);
        tbtn_multichoice = (ToggleButton) findViewById(R.id.tbtn_multichoice);
        tbtn_publicchoice = (ToggleButton) findViewById(R.id.tbtn_publicchoice);
        iv_del_voice = (ImageView) findViewById(R.id.iv_del_voice);
        btn_recodevoice = (RecodeVoiceButton) findViewById(R.id.btn_recodevoice);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        // Sets the default deadline to today in the same zero-padded year-month-day form that
        // showDatePickDialog writes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tv_deadline.setText(sdf.format(Calendar.getInstance().getTime()));
        tv_additem = (TextView) findViewById(R.id.tv_additem);
        tv_choose_people = (TextView) findViewById(R.id.tv_choose_people);
        ll_vote_items = (LinearLayout) findViewById(R.id.ll_vote_items);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_pickdate = (LinearLayout) findViewById(R.id.ll_pickdate);
        lv_chooseimage = (MultiChoiceImageListView) findViewById(R.id.lv_chooseimage);

        // An empty or missing questionnaireid shows the public option; any other value hides the
        // deadline and receiver rows.
        if (TextUtils.isEmpty(questionnaireid)) {
            findViewById(R.id.publiclv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_pickdate).setVisibility(View.GONE);
            findViewById(R.id.ll_choosepeople).setVisibility(View.GONE);
        }

        // Any exception in initHeadView, such as a missing resource name or a null view, hides the
        // header instead of crashing the screen.
        try {
            initHeadView();
        } catch (Exception e) {
            e.printStackTrace();
            ll_head.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the host package's header_container layout by name. The left view calls finish and
     * the right view calls send; text and colours are applied only where the views are TextViews.
     */
    private void initHeadView() {
        // getIdentifier returns 0 when the name is not found, and inflating id 0 throws, which the
        // caller's catch handles.
        int id = getResources().getIdentifier("header_container", "layout", VoteSDK.getInstance().getPackageName());
        ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(id, null, false);
        headViewer.setBackgroundResource(R.drawable.nav_bar_bg2);
        ll_head.addView(headViewer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int id_left = getResources().getIdentifier(Constants.head_left_btn, "id", VoteSDK.getInstance().getPackageName());
        View view_left = headViewer.findViewById(id_left);
        int id_right = getResources().getIdentifier(Constants.head_right_btn, "id", VoteSDK.getInstance().getPackageName());
        System.out.println("wode:" + id_right);
        View view_right = headViewer.findViewById(id_right);
        int id_center = getResources().getIdentifier(Constants.head_center_tv, "id", VoteSDK.getInstance().getPackageName());
        View view_center = headViewer.findViewById(id_center);
        view_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // send runs only when ZHGUtils.isFastDoubleClick returns false, so one quick
                // repeated tap does not submit twice.
                if (!ZHGUtils.isFastDoubleClick()) {
                    send();
                }
            }
        });
        // Each header view is labelled only if it is a TextView; views of other types keep their
        // look from the host layout.
        if (view_left instanceof TextView) {
            int titleColor = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_left).setText(R.string.back);
            ((TextView) view_left).setTextColor(getResources().getColor(android.R.color.white));
        }
        if (view_right instanceof TextView) {
            int titleColor = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_right).setText(R.string.send);
            ((TextView) view_right).setTextColor(getResources().getColor(android.R.color.white));
        }
        if (view_center instanceof TextView) {
            int titleColor = getResources().getIdentifier(Constants.head_title_center_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_center).setText("发起问卷");
            ((TextView) view_center).setTextColor(getResources().getColor(titleColor));
        }

        // The header background colour is also looked up by name in the host package.
        int bgColor = getResources().getIdentifier(Constants.head_title_center_bg_color, "color", VoteSDK.getInstance().getPackageName());
        ll_head.setBackgroundResource(bgColor);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On recreation the saved lists and values are handed to the controller to rebuild the
        // image strip, voice button, choice rows and text. On a fresh start two empty rows are
        // added, which matches the two-choice minimum that send enforces.
        if (savedInstanceState != null) {
            takenImagePathList = savedInstanceState.getStringArrayList(TAKE_IMAGEPATH_LIST);
            localImagePathList = savedInstanceState.getStringArrayList(LOCAL_IMAGEPATH_LIST);
            REC_filepath = savedInstanceState.getString(REC_FILEPATH);
            getController().restoreChoiceItemList(savedInstanceState.getStringArrayList(CHOICE_ITEM_LIST));
            getController().restoreChoosedImagesData(takenImagePathList, localImagePathList, lv_chooseimage);
            getController().restoerRecFilepath(REC_filepath, btn_recodevoice, iv_del_voice);
            getController().restoreVoteContent(savedInstanceState.getString(VOTE_CONTENT), et_votetext);
            tv_deadline.setText(savedInstanceState.getString(DEADLINE));
            tbtn_multichoice.setChecked(savedInstanceState.getBoolean(VOTE_TYPE));
        } else {
            addChoiceItem("");
            addChoiceItem("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putStringArrayList(TAKE_IMAGEPATH_LIST, takenImagePathList);
        savedInstanceState.putStringArrayList(LOCAL_IMAGEPATH_LIST, localImagePathList);
        savedInstanceState.putString(REC_FILEPATH, REC_filepath);
        // Choice texts are read from the live EditTexts through the controller, so empty rows are
        // saved as well.
        savedInstanceState.putStringArrayList(CHOICE_ITEM_LIST, getController().getChoiceItemList(choiceViewsList));
        savedInstanceState.putBoolean(VOTE_TYPE, tbtn_multichoice.isChecked());
        savedInstanceState.putString(VOTE_CONTENT, et_votetext.getText().toString());
        savedInstanceState.putString(DEADLINE, tv_deadline.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The screen's own fields are read back in initView from the same keys, not in this
        // method.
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
        // Stops playback when the screen is no longer visible; deleteREC calls stopPlay with true
        // instead.
        btn_recodevoice.stopPlay(false);
    }

    @Override
    protected void onDestroy() {
        LZL.d("CreateVoteActivity onDestroy");
        super.onDestroy();
        // Resets the recorder once the activity is destroyed.
        btn_recodevoice.reset();
    }

    @Override
    protected void setListener() {
        /**
         * 图片按钮监听
         */
        lv_chooseimage.setOnImageButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image strip's add button opens the camera, gallery or cancel chooser.
                showChooseDialog();
            }
        });
        /**
         * 删除录音按钮监听
         */
        iv_del_voice.setOnClickListener(this);
        /**
         * 选择日期按钮监听
         */
        ll_pickdate.setOnClickListener(this);
        /**
         * 添加选项监听
         */
        tv_additem.setOnClickListener(this);
        /**
         * 选择人监听
         */
        tv_choose_people.setOnClickListener(this);
        // onRecodeing, onPlayStop and onPlaying post their view updates with runOnUiThread, so
        // they can be invoked from a worker thread. The other callbacks touch views directly and
        // must be called on the main thread.
        btn_recodevoice.setListener(new RecodeVoiceButton.RecodeVoiceListener() {
            @Override
            public void onRecodeing(final int recTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the elapsed recording time through secondsToMinute and hides the
                        // delete icon while recording is in progress.
                        btn_recodevoice.setText(getString(R.string.recording_click, ZHGUtils.secondsToMinute(recTime)));
                        iv_del_voice.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onRecodeSuccess(String filePath,/** 文件路径 **/
                                        int recTime/** 录音时长 **/) {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_play);
                btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                btn_recodevoice.setText(ZHGUtils.secondsToMinute(recTime));
                iv_del_voice.setVisibility(View.VISIBLE);
                // The path is stored only on success, and it is what send submits as the voice
                // file.
                REC_filepath = filePath;
            }

            @Override
            public void onRecodeStart() {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_record_a);
                btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                btn_recodevoice.setText(getString(R.string.recording_click, "00:00"));
                iv_del_voice.setVisibility(View.GONE);
            }

            @Override
            public void onRecodeFailure() {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_record);
                btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                btn_recodevoice.setText(R.string.click_recode);
                iv_del_voice.setVisibility(View.GONE);
            }

            @Override
            public void onPlayStart() {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_stop);
                btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // The timer restarts at 00:00 when playback starts; onPlaying then updates it.
                btn_recodevoice.setText("00:00");
            }

            @Override
            public void onPlayStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = getResources().getDrawable(R.drawable.vote_play);
                        btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        // getDuration is divided by 1000, so it is treated as milliseconds; for
                        // example, 65000 gives 65 seconds, which is formatted by secondsToMinute.
                        btn_recodevoice.setText(ZHGUtils.secondsToMinute(btn_recodevoice.getDuration() / 1000));
                    }
                });
            }

            @Override
            public void onPlaying(final int playTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_recodevoice.setText(ZHGUtils.secondsToMinute(playTime));
                    }
                });
            }
        });
    }

    @Override
    public void onEvent(BaseEvent event) {
        if (event instanceof VoteImageBeanChooseEvent) {
            // Event code 1 drops the image's path from the camera list first and, only if it was
            // not there, from the gallery list. A path present in both lists loses only its camera
            // entry.
            switch (event.eventCode) {
                case 1:
                    String path = ((VoteImageBeanChooseEvent) event).getImageBean().getFilepath();
                    if (!takenImagePathList.remove(path)) {
                        localImagePathList.remove(path);
                    }
                    break;
            }
        }
    }

    /**
     * 发起问卷
     */
    private void send() {

        Log.e("1213", "voice:" + REC_filepath);
        Log.e("1213", "pic:" + takenImagePathList.toString());
        Log.e("1213", "locpic:" + localImagePathList.toString());

        LZL.d("CreateVoteActivity send");
        // The loading dialog opens before validation, and each rejecting branch dismisses it
        // again.
        mDialog = new LoadingDialog(context);
        mDialog.show();

        // get choice items
        ArrayList<String> choiceItems = new ArrayList<>();
        // Blank rows are skipped, so only non-empty choices count; rows "A", "" and "B" give two
        // items and pass the check.
        for (int index = 0, size = choiceViewsList.size(); index < size; index++) {
            String item = choiceViewsList.get(index).getText().toString();
            if (!TextUtils.isEmpty(item)) {
                choiceItems.add(item);
            }
        }
        // check input data
        if (et_votetext.getText().length() == 0 || "".equals(et_votetext.getText())) {
            Toast.makeText(getApplicationContext(), R.string.what_vote_creating, Toast.LENGTH_SHORT).show();
            dismissDialog();
        } else if (et_votetext.getText().length() > 100) {
            Toast.makeText(getApplicationContext(), "投票内容请少于100字", Toast.LENGTH_SHORT).show();
            dismissDialog();
        } else if (choiceItems.size() < 2) {
            Toast.makeText(getApplicationContext(), R.string.less_choice_item, Toast.LENGTH_SHORT).show();
            dismissDialog();
        } else {
            // Camera images come before gallery images in the submitted list.
            ArrayList<String> imageFiles = new ArrayList<String>(9);
            imageFiles.addAll(takenImagePathList);
            imageFiles.addAll(localImagePathList);

            // The dialog stays open, and the controller's onVoteUpload* callbacks then update it.
            getController().SubmitClientQuestionTask(et_votetext.getText().toString(),
                    tv_deadline.getText().toString(),
                    tbtn_multichoice.isChecked(),
                    imageFiles,
                    REC_filepath,
                    choiceItems,
                    receiversList,
                    tbtn_publicchoice.isChecked(),
                    sendQuUrl,
                    uploadFlUrl,
                    version,
                    questionnaireid);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the draft unchanged. A loading
        // dialog covers the handling and is dismissed afterwards.
        if (resultCode == RESULT_OK) {
            mDialog = new LoadingDialog(context);
            mDialog.show();
            switch (requestCode) {
                case REQUESTCODE_TAKE_PHOTO:
                    // A camera result is refused once the strip already holds nine images.
                    if (lv_chooseimage.getSize() >= 9) {
                        Toast.makeText(getApplicationContext(), R.string.can_not_add_more_photo, Toast.LENGTH_SHORT).show();
                        dismissDialog();
                        return;
                    }
                    getController().handleTakenPhoto(lv_chooseimage, takenImagePathList);
                    break;
                case REQUESTCODE_CHOOSE_PHOTO:// 去多相册
                    // The gallery picker returns its selection under FILEPATHLIST, and the
                    // controller merges it into localImagePathList.
                    List<String> filePath = data.getStringArrayListExtra("FILEPATHLIST");
                    getController().handleLocalPhotos(lv_chooseimage, localImagePathList, filePath);
                    break;
                case REQUESTCODE_CHOOSE_PEOPLE:
                    String groupName = data.getStringExtra("groupName");
                    String sendCount = data.getStringExtra("sendSize");
                    ArrayList<String> jidList = data.getStringArrayListExtra("groupMembers");
                    // The label joins the group name and the count, each replaced by "" when
                    // missing; for example, "Team" and "5" give "Team5".
                    String text = (TextUtils.isEmpty(groupName) ? "" : groupName) + (TextUtils.isEmpty(sendCount) ? "" : sendCount);
                    tv_choose_people.setText(text);
                    // Receivers are replaced only by a non-empty member list; an empty result
                    // keeps the previous receivers.
                    if (jidList != null && !jidList.isEmpty()) {
                        receiversList.clear();
                        receiversList.addAll(jidList);
                    }
                    break;
            }
            dismissDialog();
        }

    }

    /**
     * Offers three items: index 0 opens the camera, index 1 the gallery and index 2 cancels.
     */
    private void showChooseDialog() {
        AlertDialog.Builder builder = DialogManager
                .createAlertDialogBuilder(context, R.string.pick, null, null, false);
        String[] content = new String[]{getString(R.string.take_photo),
                getString(R.string.upload_photo), getString(R.string.CancelButton)};
        builder.setItems(content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getController().takePhoto(REQUESTCODE_TAKE_PHOTO);
                        break;
                    case 1:
                        // The gallery is given the current gallery picks and the slots left after
                        // camera shots; for example, three camera photos leave 9 - 3 = 6.
                        startActivityForResult(MultiPhotosActivity.createIntent(context, localImagePathList, 9 - takenImagePathList.size()),
                                REQUESTCODE_CHOOSE_PHOTO);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
                // These window flags are added after any choice, including cancel.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        // Storing the chooser in mDialog means the upload callbacks, which act only on a
        // LoadingDialog, ignore it.
        mDialog = builder.create();
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_pickdate) {
            // A deadline and receivers can be chosen only while the public toggle is on; otherwise
            // a toast is shown.
            if (tbtn_publicchoice.isChecked()) {
                showDatePickDialog();
            } else {
                Toast.makeText(this, "请在公开的时候选择截止日期", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.tv_additem) {
            addChoiceItem("");
        } else if (v.getId() == R.id.iv_del_voice) {
            deleteREC();
        } else if (v.getId() == R.id.tv_choose_people) {
            if (tbtn_publicchoice.isChecked()) {
                try {
                    // The receiver picker is looked up by class name at runtime, so there is no
                    // compile-time reference to it. If the class is absent, only the stack trace
                    // is printed and nothing opens.
                    Class<?> clz = Class.forName("com.android.wellchat.ui.noticeUI.NoticeSendToTreeActivity");
                    Intent intent = new Intent(this, clz);
                    startActivityForResult(intent, REQUESTCODE_CHOOSE_PEOPLE);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "请在公开的时候选择联系人", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Stops playback, returns the button to its idle icon and text, and sets the path to an empty
     * string, so a later send no longer carries the old file.
     */
    private void deleteREC() {
        btn_recodevoice.stopPlay(true);

        Drawable drawable = getResources().getDrawable(R.drawable.vote_record);
        btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btn_recodevoice.setText(R.string.click_recode);
        iv_del_voice.setVisibility(View.GONE);

        REC_filepath = "";
    }

    private void showDatePickDialog() {
        // The picker starts on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month,
                                  int dayOfMonth) {
                // The DatePicker month is zero-based, hence month + 1. Dates that
                // ZHGUtils.compareNowTime rejects show an error and leave the deadline unchanged.
                if (!ZHGUtils.compareNowTime(year, month + 1, dayOfMonth)) {
                    Toast.makeText(getApplicationContext(), R.string.error_deadline, Toast.LENGTH_SHORT).show();
                    dismissDialog();
                } else {
                    String thisMonth;
                    // Month and day are zero-padded to two digits, so month index 2 and day 5
                    // become "-03-05", the same form findViews writes.
                    if (month + 1 < 10) {
                        thisMonth = String.valueOf("0" + (month + 1));
                    } else {
                        thisMonth = String.valueOf(month + 1);
                    }
                    String deadline = year + "-" + thisMonth + "-"
                            + (dayOfMonth < 10 ? String.valueOf("0" + dayOfMonth)
                            : String.valueOf(dayOfMonth));
                    tv_deadline.setText(deadline);
                }
            }
        };
        mDialog = new DatePickerDialog(this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    /**
     * Inflates one choice row, fills it with content, registers its EditText in choiceViewsList
     * and wires its delete button. index is the list size before the add, so it is 0 only for the
     * first live row.
     */
    public void addChoiceItem(String content) {
        final int index = choiceViewsList.size();
        final LinearLayout rootView = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.view_vote_options_item, ll_vote_items, false);
        ImageView ib_del = (ImageView) rootView.findViewById(R.id.ib_del);
        final EditText et_choicetext = (EditText) rootView.findViewById(R.id.et_choicetext);
        // The view id comes from the EditText's hashCode rather than the shared layout id, so rows
        // inflated from one layout do not all carry one id.
        final int id = et_choicetext.hashCode();
        et_choicetext.setId(id);
        et_choicetext.setText(content);

        et_choicetext.setHint("请输入选项描述");

        ib_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first row is deleted, the next row becomes first and loses its -1 top
                // margin.
                if (ll_vote_items.getChildAt(0) == rootView) {
                    View secondView = ll_vote_items.getChildAt(1);
                    if (secondView != null) {
                        ((LinearLayout.LayoutParams) secondView.getLayoutParams()).topMargin = 0;
                    }
                }
                ll_vote_items.removeView(rootView);
                // Removing the EditText keeps choiceViewsList matched to the visible rows, which
                // send and onSaveInstanceState read.
                choiceViewsList.remove(et_choicetext);
            }
        });

        choiceViewsList.add(et_choicetext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.getInstance().dip2px(48f));
        // Every row after the first overlaps the one above it by one pixel.
        if (index != 0) {
            layoutParams.topMargin = -1;
        }

        ll_vote_items.addView(rootView, layoutParams);
    }

    @Override
    public void onVoteUploadStarting() {
        // Upload callbacks change the dialog only when mDialog is a LoadingDialog; any other
        // dialog is left alone.
        if (mDialog != null && mDialog instanceof LoadingDialog) {
            ((LoadingDialog) mDialog).setText(R.string.client_question_sending);
        }
    }

    @Override
    public void onVoteUploadFailed() {
        if (mDialog != null && mDialog instanceof LoadingDialog) {
            ((LoadingDialog) mDialog).setText("发起问卷失败");
            ((LoadingDialog) mDialog).setProgress(R.drawable.ic_failure, false);
            // After a failure the dialog closes after 2000 ms and the screen stays open with the
            // draft, so the user can send again.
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
        if (mDialog != null && mDialog instanceof LoadingDialog) {
            ((LoadingDialog) mDialog).setText(getString(R.string.client_vote_file_upload, String.valueOf(progress)) + "%");
        }
    }

    @Override
    public void onVoteUploadSuccess() {
        if (mDialog != null && mDialog instanceof LoadingDialog) {
            ((LoadingDialog) mDialog).setText("发起问卷成功");
            ((LoadingDialog) mDialog).setProgress(R.drawable.ic_success, false);
        }
        // Success closes the screen with RESULT_OK after 2000 ms; this is posted even when mDialog
        // is not a LoadingDialog.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 2000);
    }
}
