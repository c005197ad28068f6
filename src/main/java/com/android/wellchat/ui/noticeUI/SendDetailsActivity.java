/*
 * Shows the details of a notice this user sent, built from a local record and from read and reply
 * counts fetched from the server. onCreate builds the presenter, reads the notice ID from the
 * intent and loads the notice through the presenter before viewSetInit binds the views and
 * viewSetData fills them, because viewSetData uses both the bound views and the ID. The server
 * response fills the count labels and stores detail_userinfo, which the menu action later passes
 * to ReplyDetailActivity. Tapping the attachment plays voice through a lazily created
 * ChatMediaPlayer, which onPause resets and onDestroy releases, or hands images and videos to the
 * presenter.
 */
package com.android.wellchat.ui.noticeUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.TextToSpeechActivity;
import com.android.wellchat.ui.widget.AudioModeView;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.ChatMediaPlayer;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class SendDetailsActivity extends ActionBarBaseActivity implements SendDetailsView {
    /**
     * Labels for receivers, send time and the read, receiver and yes/no/other reply counts; the
     * count labels are filled only by the server response.
     */
    private TextView tv_rcvDept, tv_sendTime,tv_readed_count,tv_rcvCount,yes_count,no_count,else_count;
    private ImageView iv_attach_thumbRes;
    private ChatMediaPlayer mediaPlayer;
    private TextView tv_attachLength, tv_noticeBody;
    private NoticeModel notice;
    private AudioModeView audioModeView;
    /**
     * Stays empty until a successful server response stores the reply list, and the menu action
     * checks for that.
     */
    private String noticeID, detail_userinfo = "";
    private ImageButton ibtn_speak;
    private SendDetailsPresenter presenter;

    private void viewSetInit() {
        tv_rcvDept = (TextView) this.findViewById(R.id.tv_rcvDept);
        tv_sendTime = (TextView) this.findViewById(R.id.tv_sendTime);
        yes_count = (TextView) this.findViewById(R.id.yes_count);
        no_count = (TextView) this.findViewById(R.id.no_count);
        else_count = (TextView) this.findViewById(R.id.else_count);
        tv_readed_count = (TextView)this.findViewById(R.id.tv_readed_count);
        iv_attach_thumbRes = (ImageView) this.findViewById(R.id.iv_attach_thumbRes);
        tv_attachLength = (TextView) this.findViewById(R.id.tv_attachLength);
        tv_noticeBody = (TextView) this.findViewById(R.id.tv_noticeBody);
        tv_rcvCount = (TextView) this.findViewById(R.id.tv_rcvCount);
        audioModeView = (AudioModeView) this.findViewById(R.id.view_audioModel);
        // Raises the audio mode overlay above the other views so it is visible when playback shows
        // it.
        audioModeView.bringToFront();
        Button mRightBtn = (Button) findViewById(R.id.head_right_btn);
        mRightBtn.setText(R.string.string_reply_detail);
        TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
        mHeadTitle.setText(R.string.notice_details);
        getSupportActionBar().setTitle(getString(R.string.notice_details));
        ibtn_speak = (ImageButton) findViewById(R.id.ibtn_speak);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an ID, so its ID is 0, which is what onOptionsItemSelected
        // checks for.
        menu.add(getString(R.string.string_reply_detail)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ID 0 is the reply-detail item. Every other item, including the home-up arrow enabled in
        // onCreate, closes the screen.
        if (item.getItemId() == 0) {
            // The reply list arrives asynchronously, so before the request succeeds the user gets
            // a toast instead of an empty detail screen.
            if (TextUtils.isEmpty(detail_userinfo)) {
                Toast.makeText(getApplicationContext(),"获取通知详情失败，请重试",Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(this, ReplyDetailActivity.class);
                intent.putExtra("userinfo", detail_userinfo);
                startActivity(intent);
            }
        } else {
            finish();
        }
        return true;
    }

    private void viewSetData(NoticeModel notice) {
        tv_rcvDept.setText(notice.getToName());
        tv_sendTime.setText(ZHGUtils.getShowTime(notice.getCreateTime()));
        String bodytemp = notice.getBody();
        // Homework notices pack title and content into the body, separated by underscores
        if(notice.getBody().contains("homework_")){
            // Tries the double-underscore form first. For example, "homework__Title__Content"
            // splits into three parts and becomes "Title\nContent".
            String[] split = notice.getBody().split("__");
            if(split.length>2){
                bodytemp = split[1]+"\n";
                bodytemp +=  split[2];
            }else {
                // Falls back to single underscores: "homework_Title_Content" becomes
                // "Title\nContent". With two parts or fewer in both forms, the body is shown
                // unchanged.
                String[] split1 = notice.getBody().split("_");
                if(split1.length>2){
                    bodytemp = split1[1]+"\n";
                    bodytemp +=  split1[2];
                }
            }
        }

        // Asks the server about this notice for the signed-in account. noticeID must already be
        // set, which onCreate does before calling here.
        HashMap<String,String> params = new HashMap<>();
        params.put("bytalkjid", AccountManager.getInstance().getSelfJID());
        params.put("timestamp", ScreenUtils.getTimeStamp());
        params.put("noticeid",noticeID);
        // The base URL is stored per server, keyed by the server part of the login name.
        String url = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
        final String checkAccountUrl = url + "mobileSelectNoticeOneAction";
        HttpUtils.getInstance().asyncPost(checkAccountUrl,params,new HttpResponseCallBack(){
            @Override
            public void onComplete(Exception e, final String strResponse) {
                Log.e("url",checkAccountUrl.toString());
                Log.e("TGA",String.valueOf(strResponse));
                if (strResponse !=null) {
                    // The callback may run off the main thread, so parsing and view updates are
                    // posted to the UI thread. A null response updates nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            Gson gson = new Gson();
                            Map<String,Object> response = gson.fromJson(strResponse,Map.class);
                            // Only a status equal to the string "true" counts as success. Any
                            // other value shows the server's message as a toast.
                            if("true".equals(response.get("status"))){

                                Map<String, String> resultData = (Map<String, String>) response.get("resultData");
                                String model = resultData.get("model");
                                // The "model" entry is itself a JSON string, so it is parsed a
                                // second time to get the counts.
                                Map<String,String> modelmap = gson.fromJson(model,Map.class);
                                tv_readed_count.setText(String.valueOf(modelmap.get("readcnt")));
                                tv_rcvCount.setText(String.valueOf(modelmap.get("receivercnt")));
                                yes_count.setText(String.valueOf(modelmap.get("msg_reply_yes")));
                                no_count.setText(String.valueOf(modelmap.get("msg_reply_no")));
                                else_count.setText(String.valueOf(modelmap.get("msg_reply_else")));
                                // Stored for the reply-detail menu action, which forwards it
                                // unchanged.
                                detail_userinfo =resultData.get("refModelList");
                            }else{
                                String message = (String) response.get("message");
                                SendDetailsActivity.this.showToast(message);
                            }
                            } catch (JsonParseException ex) {
                                SendDetailsActivity.this.showToast("获取通知详情失败，请重试");
                            }
                        }
                    });
                }
            }
        },true);

        // Runs right after the request is started, without waiting for it, so the body appears
        // even if the request fails.
        tv_noticeBody.setText(bodytemp);
        if ("MSG_MIME_IMAGE".equals(notice.getMimeType())) {
            // getThumbBM returns null for a missing or undecodable file, which leaves the image
            // empty.
            iv_attach_thumbRes.setImageBitmap(presenter.getThumbBM(notice.getResPathThumb()));
        }
        // Both spellings of the video MIME type are handled the same way here and in the
        // presenter.
        if ("MSG_MIME_VEDEO".equals(notice.getMimeType()) || "MSG_MIME_VIDEO".equals(notice.getMimeType())) {
            iv_attach_thumbRes.setImageBitmap(presenter.getThumbBM(notice.getResPathThumb()));
            tv_attachLength.setText(presenter.getVedioLength(notice.getResPath()));
        }

        if ("MSG_MIME_VOICE".equals(notice.getMimeType())) {
            iv_attach_thumbRes.setBackgroundResource(R.drawable.speaker_03);
            String duration = notice.getResDuration();
            // The duration gets a trailing quote mark, for example "5" shows as 5". An empty
            // duration shows nothing.
            tv_attachLength.setText(!TextUtils.isEmpty(duration)?duration+"\"":"");
        }
        iv_attach_thumbRes.setOnClickListener(new MOnClick(notice));

        ibtn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the displayed text, so for homework notices the speech uses the
                // reformatted title and content. An empty body starts nothing.
                if (!TextUtils.isEmpty(tv_noticeBody.getText().toString())) {
                    startActivity(TextToSpeechActivity.createIntent(SendDetailsActivity.this, tv_noticeBody.getText().toString()));
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_notice_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new SendDetailsPresenter(this, this);
        noticeID = getIntent().getStringExtra("noticeID");
        // "1" is passed through to the notice table lookup as its sendOrRCV argument.
        notice = presenter.findNotice(noticeID, "1");
        viewSetInit();
        viewSetData(notice);
    }
    /**
     * The extra key must match the one onCreate reads.
     */
    public static Intent createIntent(Context cxt, String noticeID) {
        Intent it = new Intent(cxt, SendDetailsActivity.class);
        it.putExtra("noticeID", noticeID);
        return it;
    }

    /**
     * Holds the notice it was created with, so a tap always acts on the notice shown when
     * viewSetData ran.
     */
    private class MOnClick implements View.OnClickListener {
        private NoticeModel notice;

        public MOnClick(NoticeModel notice) {
            this.notice = notice;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if ("MSG_MIME_VOICE".equals(notice.getMimeType())) {

                // Voice plays only from an existing local file; otherwise the tap does nothing.
                if (new File(notice.getResPath()).exists()) {
                    // The player is created on first use and kept in the activity field so onPause
                    // and onDestroy can reach it.
                    if (mediaPlayer == null) {
                        mediaPlayer = new ChatMediaPlayer();
                    }
                    mediaPlayer.play(notice.getResPath(), 1L, new ChatMediaPlayer.Listener() {
                        @Override
                        public void onPlaying() {
                            mediaPlayer.startAnimation(iv_attach_thumbRes);
                            audioModeView.show();
                        }

                        @Override
                        public void onStop() {
                            mediaPlayer.stopAnimation(iv_attach_thumbRes);
                            audioModeView.hidden();
                        }
                    });
                }
            } else {
                // Non-voice notices go to the presenter, which opens a viewer only for image and
                // video types.
                presenter.handlerClick(notice,"HIDE_SAVE_BUTTON");
            }
        }
    }

    @Override
    public void voicePlayCallBack(boolean needRelease) {

    }

    @Override
    public void rightButtonClick(View view) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playback when the screen leaves the foreground; the player is kept for reuse.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.destory();
        }
    }
}
