/*
 * Loads one received notice through SendDetailsPresenter, fills the views from it, and wires the
 * attachment, speech and reply actions. Two server calls change its stored state: the read receipt
 * on first opening, and the reply. On success, each updates the notice row through NoticeMsgDB and
 * broadcasts within the app so the notice lists refresh. showReplyState chooses between the reply
 * controls and the stored answer, both at start and after a successful reply. A ChatMediaPlayer,
 * created on the first voice playback, is reset on pause and released on destroy.
 */
package com.android.wellchat.ui.noticeUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.TextToSpeechActivity;
import com.android.wellchat.ui.loader.ClientNoticeObserver;
import com.android.wellchat.ui.widget.AudioModeView;
import com.google.gson.Gson;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeReadManager;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.ChatMediaPlayer;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Screen showing one received notice, the counterpart of SendDetailsActivity. Opening an unread
 * notice sends its read receipt; the reader then answers yes, no or other, with an optional
 * comment. Own status: "" unread, "2" read, "4" replied.
 */
public class RCVDetailsActivity extends ActionBarBaseActivity implements SendDetailsView {
    /**
     * These values are compared with getSelfRRStatus; the empty, unread status is tested with
     * TextUtils.isEmpty instead.
     */
    private static final String STATUS_READ = "2";
    private static final String STATUS_REPLIED = "4";

    private TextView tv_sender, tv_sendTime, tv_noticeBody, tv_attachLength, tv_reply_state;
    private ImageView iv_attach_thumbRes;
    private ImageButton ibtn_speak;
    private AudioModeView audioModeView;
    private RadioGroup rg_reply;
    private EditText et_reply;
    private Button btn_reply;
    private View ll_reply;

    private SendDetailsPresenter presenter;
    private NoticeMsgDB noticeDB;
    private NoticeModel notice;
    private ChatMediaPlayer mediaPlayer;

    public static Intent createIntent(Context cxt, String noticeID) {
        Intent it = new Intent(cxt, RCVDetailsActivity.class);
        it.putExtra("noticeID", noticeID);
        return it;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_rcv_notice_detail);
        getSupportActionBar().setTitle(getString(R.string.notice_details));
        presenter = new SendDetailsPresenter(this, this);
        noticeDB = new NoticeMsgDB(this, null);
        // viewSetData and the status check read this notice directly, so the id extra must name a
        // stored notice.
        notice = presenter.findNotice(getIntent().getStringExtra("noticeID"), "0");
        // Views are found first because viewSetData writes into them.
        viewSetInit();
        viewSetData();
        // isEmpty covers both null and "", so only a notice never marked read sends a receipt; a
        // read or replied one does not.
        if (TextUtils.isEmpty(notice.getSelfRRStatus())) {
            sendReadReceipt();
        }
    }

    private void viewSetInit() {
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_sendTime = (TextView) findViewById(R.id.tv_sendTime);
        tv_noticeBody = (TextView) findViewById(R.id.tv_noticeBody);
        iv_attach_thumbRes = (ImageView) findViewById(R.id.iv_attach_thumbRes);
        tv_attachLength = (TextView) findViewById(R.id.tv_attachLength);
        audioModeView = (AudioModeView) findViewById(R.id.view_audioModel);
        audioModeView.bringToFront();
        ibtn_speak = (ImageButton) findViewById(R.id.ibtn_speak);
        ll_reply = findViewById(R.id.ll_reply);
        rg_reply = (RadioGroup) findViewById(R.id.rg_reply);
        et_reply = (EditText) findViewById(R.id.et_reply);
        btn_reply = (Button) findViewById(R.id.btn_reply);
        tv_reply_state = (TextView) findViewById(R.id.tv_reply_state);
    }

    private void viewSetData() {
        tv_sender.setText(notice.getFromNickName());
        tv_sendTime.setText(ZHGUtils.getShowTime(notice.getCreateTime()));
        String body = notice.getBody();
        // Homework packs title and content into the body: "homework__Title__Text" (or with single
        // underscores) shows as "Title\nText".
        if (body.contains("homework_")) {
            // For a body with single underscores, such as "homework_A_B", there is no "__", so the
            // first split gives one part; the second split gives [homework, A, B], shown as A and
            // B on two lines.
            String[] split = body.split("__");
            if (split.length <= 2) {
                split = body.split("_");
            }
            // With fewer than three parts the body stays as it was; any parts after the third are
            // dropped.
            if (split.length > 2) {
                body = split[1] + "\n" + split[2];
            }
        }
        tv_noticeBody.setText(body);

        String mime = notice.getMimeType();
        if ("MSG_MIME_IMAGE".equals(mime)) {
            iv_attach_thumbRes.setImageBitmap(presenter.getThumbBM(notice.getResPathThumb()));
        } else if ("MSG_MIME_VEDEO".equals(mime) || "MSG_MIME_VIDEO".equals(mime)) {
            iv_attach_thumbRes.setImageBitmap(presenter.getThumbBM(notice.getResPathThumb()));
            tv_attachLength.setText(presenter.getVedioLength(notice.getResPath()));
        } else if ("MSG_MIME_VOICE".equals(mime)) {
            iv_attach_thumbRes.setBackgroundResource(R.drawable.speaker_03);
            String duration = notice.getResDuration();
            // A duration of "12" shows as 12"; an empty duration leaves the label blank.
            tv_attachLength.setText(!TextUtils.isEmpty(duration) ? duration + "\"" : "");
        }
        // The listener is set for every type; openAttachment decides what the tap does.
        iv_attach_thumbRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment();
            }
        });
        ibtn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech starts only when the body text is not empty.
                if (!TextUtils.isEmpty(tv_noticeBody.getText().toString())) {
                    startActivity(TextToSpeechActivity.createIntent(RCVDetailsActivity.this, tv_noticeBody.getText().toString()));
                }
            }
        });
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        showReplyState();
    }

    /**
     * A voice attachment plays here; any other one opens its viewer through the presenter.
     */
    private void openAttachment() {
        if ("MSG_MIME_VOICE".equals(notice.getMimeType())) {
            // If the voice file is not present locally, the tap does nothing.
            if (new File(notice.getResPath()).exists()) {
                // Created on the first play and reused after that; onPause and onDestroy act on
                // this same instance.
                if (mediaPlayer == null) {
                    mediaPlayer = new ChatMediaPlayer();
                }
                // While playing, the listener animates the speaker icon and shows the audio mode
                // view; on stop it undoes both.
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
            // The flag string is passed to the presenter as is.
            presenter.handlerClick(notice, "HIDE_SAVE_BUTTON");
        }
    }

    /**
     * Once replied, the own answer is shown in place of the reply controls.
     */
    private void showReplyState() {
        if (STATUS_REPLIED.equals(notice.getSelfRRStatus())) {
            ll_reply.setVisibility(View.GONE);
            tv_reply_state.setVisibility(View.VISIBLE);
            // The stored mode string picks the label, and the comment, when there is one, goes on
            // its own line.
            String mode = getString(replyModeText(notice.getSelfReplyYNE()));
            String content = notice.getSelfReplyContent();
            tv_reply_state.setText(getString(R.string.notice_my_reply, mode)
                    + (TextUtils.isEmpty(content) ? "" : "\n" + content));
        } else {
            ll_reply.setVisibility(View.VISIBLE);
            tv_reply_state.setVisibility(View.GONE);
        }
    }

    /**
     * "0" maps to yes and "1" to no; any other value, including "2" and null, shows as other.
     */
    private static int replyModeText(String mode) {
        if ("0".equals(mode)) {
            return R.string.notice_reply_yes;
        } else if ("1".equals(mode)) {
            return R.string.notice_reply_no;
        }
        return R.string.notice_reply_else;
    }

    /**
     * The receipt goes to the sender; only when the server accepts it is the notice stored as read
     * and the notice lists told.
     */
    private void sendReadReceipt() {
        // parseName keeps the local part of the sender's JID, before the @.
        NoticeReadManager.readReply(StringUtils.parseName(notice.getFromJID()), notice.getId(), new HttpProgressCallBack() {
            @Override
            public void onLoading(int progress) {
            }

            @Override
            public void onComplete(Exception e, String strResponse) {
                // Any response containing "true" counts as success. On failure nothing is stored,
                // so the status stays empty and the next opening sends the receipt again.
                if (strResponse != null && strResponse.contains("true")) {
                    notice.setSelfRRStatus(STATUS_READ);
                    noticeDB.updateReaded(notice);
                    Intent it = new Intent(ClientNoticeObserver.AC_LOCAL_READED);
                    // setPackage limits the broadcast to receivers in this app.
                    it.setPackage(getPackageName());
                    it.putExtra("noticeid", notice.getId());
                    sendBroadcast(it);
                }
            }
        });
    }

    /**
     * Posts the answer to the sender through the web server's sendMessageAction, as a notice of
     * type 99 with body "MSG_MIME_REPLAY": "replymodel" is 0 yes, 1 no, 2 other, "comment" the
     * optional text. On success the notice is stored as replied and the notice lists told.
     */
    private void sendReply() {
        final String mode;
        // If no answer is checked, a toast asks for one and nothing is sent.
        int checked = rg_reply.getCheckedRadioButtonId();
        if (checked == R.id.rb_reply_yes) {
            mode = "0";
        } else if (checked == R.id.rb_reply_no) {
            mode = "1";
        } else if (checked == R.id.rb_reply_else) {
            mode = "2";
        } else {
            showToast(R.string.notice_reply_choose);
            return;
        }
        // The comment is trimmed and may be empty; the same text is stored with the reply on
        // success.
        final String comment = et_reply.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sender", AccountManager.getInstance().getSelfJID());
        params.put("nickname", AccountManager.getInstance().getSelfDisplayName());
        params.put("items", StringUtils.parseName(notice.getFromJID()));
        params.put("type", "99");
        params.put("body", "MSG_MIME_REPLAY");
        params.put("msgid", notice.getId());
        params.put("replymodel", mode);
        params.put("comment", comment);
        // The address is the web URL stored for the server part of the login name, with the action
        // name appended.
        String url = SharePreferenceParamsManager.getInstance().getWeburl(
                StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "sendMessageAction";
        // The button stays disabled until the response arrives, so a second tap cannot post the
        // reply twice.
        btn_reply.setEnabled(false);
        HttpUtils.getInstance().asyncPost(url, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception e, final String strResponse) {
                // View updates run on the UI thread through runOnUiThread, whatever thread the
                // callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_reply.setEnabled(true);
                        Map<?, ?> response = null;
                        try {
                            // A null or non-JSON response leaves response null and is reported as
                            // a failure; only a status equal to the string "true" counts as
                            // success.
                            response = new Gson().fromJson(strResponse, Map.class);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (response == null || !"true".equals(response.get("status"))) {
                            showToast(R.string.notice_reply_fail);
                            return;
                        }
                        // The order is memory first, then the database, then the broadcast
                        // carrying the whole notice, and last the view, which reads the fields
                        // just set.
                        notice.setSelfRRStatus(STATUS_REPLIED);
                        notice.setSelfReplyYNE(mode);
                        notice.setSelfReplyContent(comment);
                        noticeDB.updateRepay(notice);
                        Intent it = new Intent(ClientNoticeObserver.AC_LOCAL_REPLYED);
                        it.setPackage(getPackageName());
                        it.putExtra("notice", notice);
                        sendBroadcast(it);
                        showReplyState();
                    }
                });
            }
        });
    }

    @Override
    public void voicePlayCallBack(boolean needRelease) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playback when the screen leaves the front.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.destory();
        }
    }
}
