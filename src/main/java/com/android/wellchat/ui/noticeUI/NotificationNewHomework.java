/*
 * Screen for composing and sending a homework notice to chosen recipients, with an optional photo,
 * video or voice attachment. The user picks recipients and a subject through child activities, and
 * picks an attachment through an attach picker; results come back in onActivityResult and are
 * stored in shared fields (attenchmentType, tempFilePath, imageSmallSuoLiePath, groupMembers). On
 * send, a text-only notice goes straight to sendNotice. An attachment is first uploaded by upload,
 * whose success posts SEND_NOTICE so that handlerMessage then calls sendNotice. sendNotice reads
 * remoteFileName and saveToDbRealPath, which upload sets, then posts the form, saves the notice
 * locally and finishes. noticeIsSending blocks a second send while one is in flight.
 */
package com.android.wellchat.ui.noticeUI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.activity.HomeworkSendToTreeActivity;
import com.android.wellchat.ui.activity.ImageCompressionActivity;
import com.android.wellchat.ui.activity.ChatVitamioVideoView;
import com.android.wellchat.ui.widget.AudioModeView;
import com.android.wellchat.ui.widget.RecodeVoiceButton;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.data.bean.BaseMessageResultData;
import com.obtelor.android.project.readKids.data.bean.MessageResultData;
import com.obtelor.android.project.readKids.data.bean.UploadFileResult;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.NoticeMsgStatusDB;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeStatusModel;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.obtelor.android.project.readKids.service.location.GpsInfo;
import com.obtelor.android.project.readKids.service.location.MyLocationManager;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.ChatMediaPlayer;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.UploadAsyncTask;
import com.obtelor.android.project.readKids.utils.ViewUtils;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

@SuppressLint("NewApi")
public class NotificationNewHomework extends ActionBarBaseActivity {

	/**
	 * Message code that the upload callbacks post to myHandler once the file is accepted;
	 * handlerMessage turns it into a sendNotice call.
	 */
	private static final int SEND_NOTICE = 100;
	/**
	 * These four codes serve both as startActivityForResult request codes and as values compared
	 * against attenchmentType, where 1 is image, 2 is video and 3 (equal to MEDIA_WITH_VIDEO) is
	 * voice.
	 */
	public static final int CAMERA_WITH_PHOTO = 0;
	public static final int CAMERA_WITH_VIDEO = 1;
	public static final int MEDIA_WITH_PHOTO = 2;
	public static final int MEDIA_WITH_VIDEO = 3;
	/**
	 * Request code for ImageCompressionActivity; its result carries the chosen image under the
	 * "PATH" extra.
	 */
	public static final int SHOW_IMAGE_CAN_ZOOM = 4;
	private static final String TAG = "Notification";
	/**
	 * Request code for the attach picker; its result extra "position" (0 to 4) picks camera photo,
	 * camera video, gallery image, gallery video or voice recorder.
	 */
	private static final int CHOOSE_ATTACH = 111;
	private TextView notice_chat_attchment_delete;
	private LinearLayout ll_voice_recoder;
	private TextView noticeChatText;
	private AudioModeView audioModeView;
	// 发送给多人时使用
	private String groupName;
	/**
	 * Recipient count text from the contact picker; appended to groupName for the recipient label.
	 */
	private String sendSize;
	/**
	 * Tree nodes resolved from the chosen JIDs; sending is refused while this is null or empty,
	 * and after a successful send each entry gets one status row.
	 */
	private TreeModel[] groupMembers;
	/**
	 * Request code for HomeworkSendToTreeActivity, which returns the homework subject under
	 * "SUBJECT".
	 */
	private static final int CHOOSE_SUBJECT = 6;
	
	/**
	 * Request code for SelectContactsActivity, which returns groupName, sendSize and the
	 * groupMembers JID list.
	 */
	private static final int CHOOSE_GROUP = 5;
	/**
	 * Broadcast action that SendNoticeBC listens for between onResume and onPause; the boolean
	 * extra under SEND_NOTICE_RESULT_KEY reports success.
	 */
	public static final String SEND_NOTICE_ACTION = "SEND_NOTICE_ACTION";
	public static final String SEND_NOTICE_RESULT_KEY = "SEND_NOTICE_RESULT_KEY";
	private SendNoticeBC sendNoticeBC;

	private MyLocationManager locationManager;
	private TextView notice_sendTo;
	private TextView homework_sendTo;
	/**
	 * Set while an upload or post is in flight so that onOptionsItemSelected refuses a second
	 * send; cleared on failure, in the post's finally block, and in onResume.
	 */
	private boolean noticeIsSending = false;
	// 附件类型 0:无 1:图片 2:视频 3:语音
	private int attenchmentType;
	/**
	 * Local source file of the current attachment. The camera paths set it before capture, the
	 * gallery paths set it from the result URI and the voice recorder sets it on send. This file,
	 * not the thumbnail, is what gets uploaded.
	 */
	private String tempFilePath;
	private ChatMediaPlayer mediaPlayer;
	private MediaMetadataRetriever tempMediaPlayer;
	/**
	 * Bare user names of the chosen recipients, joined with commas into the "items" request
	 * parameter.
	 */
	private List<String> choosedMemberJidList = new ArrayList<String>();
	/**
	 * Set by upload to the uploaded file's path; sendNotice stores it as the resource path and
	 * needs it non-null for any attachment type.
	 */
	private String saveToDbRealPath;
	private Dialog dialog;
	private Dialog pb_notice_sending = null;
	private EditText notice_body;
	private LinearLayout noticeLinearLayout;
	private LinearLayout homeworkLinearLayout;
	private String localName;
	/**
	 * Attachment size in megabytes, computed as bytes / 1000000.0; for example 2,500,000 bytes
	 * gives 2.50 in the confirm dialog.
	 */
	private double fileSize=0;
	/**
	 * Video duration in whole seconds, computed as the millisecond duration divided by 1000 with
	 * integer division, so 65432 ms gives 65.
	 */
	private double videoFileLength;
	/**
	 * Server-side name generated by upload and sent as the "filename" parameter.
	 */
	private String remoteFileName;
	// 缩略图完整路径
	private String imageSmallSuoLiePath;
    /**
     * Voice recording length in seconds, as a string, from RecodeVoiceButton; sent as "length" for
     * voice notices.
     */
    private String recTime;
	/**
	 * True between the recorder's onStart and onSend/onFinish/onError; while set, attachViewHide
	 * keeps the recorder panel on screen.
	 */
	private boolean isVoiceRecording = false;
	private String selfJID;
	private String loginName;
	/**
	 * 上传时的native参数：拍照、录像为2，本地选取为1
	 */
	private int nativeCode;
	public static final long COUNTDOWNBEGIN = 49000L; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notice_create_new);
		
		// Shared location manager; location is requested when a capture or pick starts, read
		// during upload and stopped in onDestroy.
		locationManager = MyLocationManager.getInstance();

		selfJID = AccountManager.getInstance().getSelfJID();
		// Name part of the own JID; used in generated media file names and in the per-user status
		// database name.
		loginName = StringUtils.parseName(selfJID);
        localName = AccountManager.getInstance().getSelfDisplayName();
		Button sendMsgBtn = (Button) findViewById(R.id.head_right_btn);
		sendMsgBtn.setText(R.string.notice_send_str);
        TextView mHeadTitle = (TextView)findViewById(R.id.head_center_tv);    
        mHeadTitle.setText(R.string.string_create_homework);
		getSupportActionBar().setTitle(
				this.getString(R.string.string_create_homework));
		notice_sendTo = (TextView) findViewById(R.id.notice_sendTo);
		homework_sendTo  = (TextView)findViewById(R.id.homework_sendTo);
		notice_body = (EditText) findViewById(R.id.notice_body);
		// Touching the text field hides the voice recorder panel; returning false lets the
		// EditText still handle the touch for focus and the cursor.
		notice_body.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				attachViewHide();
				return false;
			}
		});
		noticeChatText = (TextView) findViewById(R.id.notice_chat_other);
		noticeChatText.setOnClickListener(onClickListener);

		noticeLinearLayout = (LinearLayout) findViewById(R.id.notice_LinearLayout);
		noticeLinearLayout.setOnClickListener(onClickListener);
		
		homeworkLinearLayout = (LinearLayout)findViewById(R.id.homework_LinearLayout);
		homeworkLinearLayout.setVisibility(View.VISIBLE);
		homeworkLinearLayout.setOnClickListener(onClickListener);
        ll_voice_recoder = (LinearLayout)findViewById(R.id.toollayout);
	    // Clears any leftover recorder view so the tool area starts empty.
	    attachViewHide();
		audioModeView = (AudioModeView) findViewById(R.id.view_audioModel);
		notice_chat_attchment_delete = (TextView) findViewById(R.id.notice_chat_attchment_delete);
		notice_chat_attchment_delete.setOnClickListener(onClickListener);
		// 0 means no attachment, so a send goes the text-only path unless an attachment is chosen.
		attenchmentType = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {//创建菜单项
		// onOptionsItemSelected tells the two items apart by title, so the "attach" literal and
		// the send string must match the checks there.
		menu.add("attach")
			.setIcon(R.drawable.icon_attach_press)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(getString(R.string.notice_send_str))
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	/**
	 * One listener serves four views and dispatches on the view id: the recipient row, the subject
	 * row, the attachment delete button and the attachment preview.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.notice_LinearLayout){
				attachViewHide();
				// The "home_work" argument is passed to the contact picker; its result arrives
				// under CHOOSE_GROUP.
				Intent choose_intent = SelectContactsActivity
						.createIntent(NotificationNewHomework.this, "home_work");
				startActivityForResult(choose_intent, CHOOSE_GROUP);
			}else if(v.getId() == R.id.homework_LinearLayout){
				 attachViewHide();	
				 Intent choose_intent = HomeworkSendToTreeActivity.createIntent(NotificationNewHomework.this);
				 startActivityForResult(choose_intent,CHOOSE_SUBJECT);
			}
			else if (v.getId() == R.id.notice_chat_attchment_delete) {
				// Asks for confirmation before removing the current attachment.
				new AlertDialog.Builder(NotificationNewHomework.this)
						.setTitle(R.string.attchment_delete_dia_title)
						.setMessage(R.string.attchment_delete_dia_message)
						.setPositiveButton(
								R.string.attchment_delete_dia_sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Deletes only the thumbnail file; the helper returns true
										// for a null or empty path, so a voice attachment with no
										// thumbnail still clears. If the thumbnail file is missing
										// it returns false and the attachment stays shown.
										boolean deleteSuccess = deleteFileAccordToPath(imageSmallSuoLiePath);
										if (deleteSuccess) {
											// Stops voice playback before the attachment is
											// cleared; type 3 here is the voice recording.
											if (attenchmentType == MEDIA_WITH_VIDEO
													&& mediaPlayer != null) {
												mediaPlayer.reset();
											}
											notice_chat_attchment_delete
													.setVisibility(View.GONE);
											noticeChatText.setCompoundDrawables(
													null, null, null, null);
											noticeChatText
													.setVisibility(View.GONE);
											// Back to "no attachment", so the next send takes the
											// text-only path.
											attenchmentType = 0;
											imageSmallSuoLiePath = null;
										}
									}
								})
						.setNegativeButton(R.string.attchment_delete_dia_cancle,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}

								}).create().show();

			} else if (v.getId() == R.id.notice_chat_other) {
				// Value 3 is a voice attachment: tapping plays the recording, with the speaker
				// animation and audio mode view shown while it plays. Any playback exception is
				// swallowed.
				if (MEDIA_WITH_VIDEO == attenchmentType && tempFilePath != null
						&& !"".equals(tempFilePath)) {
					try {
						// The player is created on first use and reused, then reset in onPause and
						// released in onDestroy.
						if (mediaPlayer == null) {
							mediaPlayer = new ChatMediaPlayer();
						}
						mediaPlayer.play(tempFilePath, 1,
								new ChatMediaPlayer.Listener() {

									@Override
									public void onPlaying() {
										mediaPlayer
												.startAnimation(noticeChatText);
										audioModeView.show();
									}

									@Override
									public void onStop() {
										mediaPlayer
												.stopAnimation(noticeChatText);
										audioModeView.hidden();
									}
								});
					} catch (Exception e) {

					}
				}
				// An image attachment opens the full file in ImageCompressionActivity with its
				// save button hidden, purely to view it.
				if (1 == attenchmentType) {
					// 通过点击已选择的照片进行查看
					Intent imageIntent = new Intent(
							NotificationNewHomework.this,
							ImageCompressionActivity.class);
					imageIntent.putExtra("PATH", tempFilePath);
					imageIntent.putExtra("SHOW_OR_HIDE_SAVE_BUTTON",
							"HIDE_SAVE_BUTTON");
					startActivity(imageIntent);
				}
				// A video attachment opens the video player on the source file, also with saving
				// hidden.
				if (2 == attenchmentType) {
					// 通过点击已选择的视频进行查看
					Intent videoIntent = ChatVitamioVideoView.createIntent(
							NotificationNewHomework.this, tempFilePath, null);
					videoIntent.putExtra("SHOW_OR_HIDE_SAVE_BUTTON",
							"HIDE_SAVE_BUTTON");
					startActivity(videoIntent);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag that onPause sets, so sending works again after returning to the screen.
		noticeIsSending = false;
		sendNoticeBC = new SendNoticeBC();
		// The receiver is created and registered here and unregistered in onPause, so the two
		// calls stay paired across each resume/pause cycle.
		registerReceiver(sendNoticeBC, new IntentFilter(SEND_NOTICE_ACTION));
	}
	
	private void attachViewHide(){
		// A recording in progress keeps its panel; otherwise the recorder view is removed from the
		// tool area.
		if(!isVoiceRecording){
			ll_voice_recoder.removeAllViews();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		attachViewHide();
		// Checks run in order: network, fast double click, send already in flight, recipients
		// chosen. Then the attachment type picks between a direct post and upload-then-post.
		if (item.getTitle().equals(getString(R.string.notice_send_str))) {
			if (!NetTool.isConnected(this)) {
				showToast(R.string.off_line_or_not_connected);
				return true;
			}
			if (ViewUtils.isFastDoubleClick())
				return true;
			
			if (noticeIsSending) {
				showToast(getString(R.string.notice_issendding));
				return true;
			}
			if (groupName == null || groupMembers == null
					|| groupMembers.length == 0) {
				showToast(getString(R.string.choose_group_first));
				return true;
			}
			String content = notice_body.getText().toString();
			// Text-only: the loading dialog is created here because sendNotice dismisses it on
			// validation failure and on completion.
			if (attenchmentType == 0) {
				pb_notice_sending = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, null);			
				sendNotice(attenchmentType);
			} else if (attenchmentType == MEDIA_WITH_VIDEO) {
				if (tempFilePath == null || "".equals(tempFilePath)) {
					showToast(getString(R.string.record_sound_first));
					return true;
				}
				pb_notice_sending = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, null);
				upload(tempFilePath, true, attenchmentType);
				// Set only after upload starts, so the checks above that return early leave the
				// flag unchanged.
				noticeIsSending = true;
			}
			
			else if (2 == attenchmentType 
					|| 1 == attenchmentType) {
				// Image or video requires the thumbnail path, which is only set once thumbnail
				// generation has finished, so a send right after picking is refused with a
				// type-specific hint.
				if (TextUtils.isEmpty(imageSmallSuoLiePath)) {
					if(2 == attenchmentType)
						showToast(getString(R.string.record_video_first));
					else
						showToast(getString(R.string.record_image_first));
					return true;
				}else{
					pb_notice_sending = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, null);
					upload(tempFilePath, true, attenchmentType);
					noticeIsSending = true;
				}
			} 
		}else if(item.getTitle().equals("attach")){
			// Opens the attachment chooser; its choice returns under CHOOSE_ATTACH.
			Intent it = NoticeAttachActivity.createIntent();
			startActivityForResult(it, CHOOSE_ATTACH);
		}else {
			// Any other item, such as the action bar home item, closes the screen.
			finish();
		}
		return true;
	}

	protected void onPause() {
		super.onPause();
		// Left true while the screen is paused; onResume resets it.
		noticeIsSending = true;
		// Pairs with the registration in onResume; this needs sendNoticeBC to have been created
		// there.
		unregisterReceiver(sendNoticeBC);
		System.out.println("this is pause");
		if (mediaPlayer != null)
			mediaPlayer.reset();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Dialogs are dismissed and nulled so that later callbacks find null and skip them.
		if (pb_notice_sending != null) {
			pb_notice_sending.dismiss();
			pb_notice_sending = null;
		}
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		if(locationManager != null){
			// Stops the location requests started by the attachment choices.
			locationManager.stop();
		}
		if (mediaPlayer != null)
			mediaPlayer.destory();
		if (pb_notice_sending != null) {
			pb_notice_sending.dismiss();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LZL.d(TAG, "---- onConfigurationChanged ------ " + tempFilePath);
	}

	@Override
	protected void handlerMessage(Message msg) {
		switch (msg.what) {
		case SEND_NOTICE:
			sendNotice(attenchmentType);
			break;
		default:
			break;
		}
	}
	
	private void sendNotice(int type){
		// Validates the text and subject, builds a NoticeModel and form parameters, and posts them
		// to the server's "sendMessageAction". On success it stores the notice and per-recipient
		// status rows, broadcasts the notice and finishes.
		String content = notice_body.getText().toString();
		String subject = homework_sendTo.getText().toString();
		// Empty text is rejected only for a text-only notice; a notice with an attachment may have
		// an empty body.
		if (type == 0 && (content == null || "".equals(content.trim()))) {
			showToast(getString(R.string.input_notice_text_first));
			pb_notice_sending.dismiss();
			return;
		}
		// The subject label's text is required for every notice type.
		if(subject == null || "".equals(subject.trim())){
			showToast(getString(R.string.input_subject_first));
	        pb_notice_sending.dismiss();
			return;
		}
		try {
			noticeIsSending = true;
		// Encodes subject and text together; subject "Math" and text "p.12" give
		// "homework__Math__p.12".
		String body = "homework__"+homework_sendTo.getText().toString()+
				"__"+notice_body.getText().toString();
        NoticeModel nm = new NoticeModel();
        nm.setBody(body);
        nm.setFromJID(selfJID);
        nm.setFromNickName(localName);
        nm.setToName(groupName);
        nm.setSendORrcv(1);
        String itemStr = "";
        // Joins the JIDs with commas and no trailing comma; ["a","b","c"] becomes "a,b,c".
        for(int i=0;i<choosedMemberJidList.size();i++){
        	if(i!=choosedMemberJidList.size()-1)
        		itemStr+=choosedMemberJidList.get(i)+",";	
        	else
        		itemStr+=choosedMemberJidList.get(i);
        }
        // Receiver count is the chosen JID list size, which can exceed groupMembers when a JID
        // matched no tree node.
        nm.setRcvCount(choosedMemberJidList.size());
        String fileName = null;
        String length = null;
        if(type != 0){
			// Takes the part after the last "/", e.g. "/sdcard/x/v.mp4" gives "v.mp4"; it only
			// marks that a file exists, since the "filename" parameter sends remoteFileName.
			String notice_attchment_name = saveToDbRealPath.substring(saveToDbRealPath.lastIndexOf("/")+1);
			fileName = notice_attchment_name;
			nm.setResPath(saveToDbRealPath);
			if(3==type){
				nm.setMimeType("MSG_MIME_VOICE");
				nm.setResDuration(recTime);
				length = recTime;
			}else if(1==type){
				nm.setMimeType("MSG_MIME_IMAGE");
				nm.setResPathThumb(imageSmallSuoLiePath);
			}else if(2==type){
				nm.setMimeType("MSG_MIME_VEDEO");
				// Truncates the duration to whole seconds for the "length" parameter.
				int lengthTemp =(int)videoFileLength;
				length = ""+lengthTemp;
				nm.setResDuration(String.valueOf(length));
				nm.setResPathThumb(imageSmallSuoLiePath);

			}
		}else{
			 nm.setMimeType("MSG_MIME_TEXT");
			 type = 0;
		}		
        Map<String, String> params = new HashMap<String, String>();
		params.put("sender", nm.getFromJID());
		params.put("nickname", nm.getFromNickName());
		params.put("items", itemStr);
		params.put("body", body);
		// Numeric attachment type sent to the server: 0 text, 1 image, 2 video, 3 voice.
		params.put("type", type+"");
		if(fileName!=null)
			params.put("filename", remoteFileName);
		if(length!=null)
			params.put("length", length);
		// The endpoint is the stored web URL for the server part of the login name, with
		// "sendMessageAction" appended.
		String noticeUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "sendMessageAction";
		LZL.i("<%s>", noticeUrl);
		final NoticeModel nmf = nm;
		HttpUtils.getInstance().asyncPost(noticeUrl, params,
			new HttpResponseCallBack() {

				@Override
				public void onComplete(Exception e, String strResponse) {
					// A transport error is reported on the UI thread and re-enables sending, but
					// only when the loading dialog still exists.
					if (e != null  ) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(getString(R.string.notice_send_error));
								if(pb_notice_sending != null){
									pb_notice_sending.dismiss();
									noticeIsSending = false;
								}
							}
						});
						return;
					}
					LZL.e("httpresult is %s", "" + strResponse);
					// A null response returns here, before the try, so its finally block does not
					// run.
					if (strResponse == null) {
						return;
					}
					try {
						BaseMessageResultData baseResultData = new BaseMessageResultData();
						Gson versionGson = new Gson();
						baseResultData = versionGson
								.fromJson(
										strResponse,
										BaseMessageResultData.class);
						// On status "true" the notice takes the server's sender time, or "0" when
						// it is absent.
						if ("true".equals(baseResultData.getStatus())) {
							MessageResultData mMessageResultData = baseResultData.getResultData();
							if(mMessageResultData.getSendertime()!=null){
                                nmf.setCreateTime(mMessageResultData.getSendertime());
							} else {
								nmf.setCreateTime("0");
							}
							String msg = baseResultData.getMessage();
							// The server's msgid becomes the notice id; when msgid is an empty
							// string, the response message is used instead.
							final String megId=(("".equals(mMessageResultData.getMsgid()))?baseResultData.getMessage():mMessageResultData.getMsgid());
							nmf.setId(megId);
                            NoticeMsgDB noticeDB = new NoticeMsgDB(context,null);
                            // Saves the sent notice locally, then broadcasts it under
                            // AC_RCV_NEW_CLIENT_NOTICE with the model in the "notice" extra.
                            noticeDB.save(nmf);
                            Intent it = new Intent(Constant.AC_RCV_NEW_CLIENT_NOTICE);
                            it.putExtra("notice", nmf);
                            sendBroadcast(it);
							final String noticeID = megId;
							// On a background task, writes one status row per group member, keyed
							// by the notice id, into the database named
							// "<loginName>_noticeStatusDB".
							BeemApplication.getContext()
									.execBackgroundTask(
											new Runnable() {
												public void run() {
													NoticeMsgStatusDB nmsdb = new NoticeMsgStatusDB(
								   									    context,StringUtils.parseName(selfJID)
								   												+"_noticeStatusDB");
													for(TreeModel groupTreeModel:groupMembers){	
														NoticeStatusModel mNoticeStatusModel = new NoticeStatusModel();
														mNoticeStatusModel.setId(noticeID);
														mNoticeStatusModel.setToJID(StringUtils.parseName(groupTreeModel.getBytalkjid()));
														mNoticeStatusModel.setToName(groupTreeModel.getNodename());
														nmsdb.save(mNoticeStatusModel);
													}
												}
											});
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							// Nulling the dialog here makes the finally block below skip its
							// dismiss after a successful send.
							if (pb_notice_sending != null) {
								pb_notice_sending.dismiss();
								pb_notice_sending = null;
							}
							finish();
						} else {
							// A status other than "true" shows the server's message and leaves the
							// screen open for another attempt.
							showToast(baseResultData.getMessage());
						}
					} catch (Exception e1) {
						showToast(getString(R.string.notice_send_error));
						e1.printStackTrace();
					} finally {
						// Runs after success, server rejection or a parse error; it re-enables
						// sending whenever the dialog is still present.
						if (pb_notice_sending != null) {
							pb_notice_sending.dismiss();
							noticeIsSending = false;
						}
					}
				}
			});
	} catch (Exception e1) {
		// Catches errors raised while building the request, such as an attachment type with no
		// saveToDbRealPath.
		e1.printStackTrace();
	}	
}
	

	@Override
	public void rightButtonClick(View view) {
		
	}

	/**
	 * 上传附件
	 * 
	 * @param fileName
	 *            完整文件名
	 */
	private void upload(String fileName, boolean isbig,int attctype) {
		// Uploads the attachment at fileName under a freshly generated remoteFileName and records
		// the path in saveToDbRealPath. The branch follows the attenchmentType field, not
		// attctype. Both branches fail through uploadFail on an exception, an empty response, bad
		// JSON or a result other than "OK" (ignoring case), and on success post SEND_NOTICE.
		HttpControl control = new HttpControl(false);
		String URL_STR = SharePreferenceParamsManager.getInstance().getFileUploadUrl();
		remoteFileName = FileUtils.getOutputMediaFileName4Notice(
				attctype,loginName);
		// Voice upload: no thumbnail and no extra parameters.
		if(attenchmentType==MEDIA_WITH_VIDEO){
			saveToDbRealPath = fileName;
			new UploadAsyncTask("MSG_MIME_VOICE", null, fileName,
					remoteFileName,control, new HttpProgressCallBack() {

				@Override
				public void onLoading(int fileSize) {
				}
				@Override
				public void onComplete(Exception e, String strResponse) {
					if (e != null || TextUtils.isEmpty(strResponse)) {
						if (e != null) {
							e.printStackTrace();
						}
						uploadFail();
						return;
					}
					LZL.i("strResponse:" + strResponse);
					UploadFileResult uploadFileResult;
					Gson gson = new Gson();
					try {
						uploadFileResult = gson.fromJson(
								strResponse,
								UploadFileResult.class);
					} catch (JsonParseException ex) {
						ex.printStackTrace();
						uploadFail();
						return;
					}
					if (!"OK".equalsIgnoreCase(uploadFileResult
							.getResult())) {
						uploadFail();
						return;
					}
					myHandler.sendEmptyMessage(SEND_NOTICE);
				}
			}).execute();
		}else{
			saveToDbRealPath = fileName;
			LZL.e("upload url is %s", URL_STR);
			Map<String,Object> params = new HashMap<String,Object>();
			LZL.i("nativeCode:"+nativeCode);
			// Source flag sent with the file: 2 for camera capture, 1 for a gallery pick, set in
			// the CHOOSE_ATTACH handling.
			params.put("native", String.valueOf(nativeCode));
			
			//如果拥有地理位置,则需要上传路数据
			if(FurtherControl.hasFurther(context, "location_further")){
				GpsInfo gpsInfo = locationManager.getLastLocationInfo();
				if(gpsInfo != null){
					LZL.i("获取到了位置" + "longitude==" + gpsInfo.getLongitude() +
							",latitude==" + gpsInfo.getLatitude());
					params.put("longitude", gpsInfo.getLongitude());
					params.put("latitude",  gpsInfo.getLatitude());
				}else{
					LZL.i("没获取到位置");
				}
			}
			String extentionType = "MSG_MIME_IMAGE";
			// Type 2 uploads as video; any other type reaching this branch uploads as image. Both
			// include the thumbnail file.
			if(attenchmentType==2){
				extentionType = "MSG_MIME_VIDEO";
			}
			new UploadAsyncTask(extentionType, imageSmallSuoLiePath, fileName,
					remoteFileName,control, new HttpProgressCallBack() {

						@Override
						public void onComplete(Exception e, String strResponse) {
							if (e != null || TextUtils.isEmpty(strResponse)) {
								if (e != null) {
									e.printStackTrace();
								}
								uploadFail();
								return;
							}
							LZL.i("strResponse:" + strResponse);
							UploadFileResult uploadFileResult;
							Gson gson = new Gson();
							try {
								uploadFileResult = gson.fromJson(
										strResponse,
										UploadFileResult.class);
							} catch (JsonParseException ex) {
								ex.printStackTrace();
								uploadFail();
								return;
							}
							if (!"OK".equalsIgnoreCase(uploadFileResult
									.getResult())) {
								uploadFail();
								return;
							}
							myHandler.sendEmptyMessage(SEND_NOTICE);
						}

						@Override
						public void onLoading(int fileSize) {
						}
					},params).execute();
		}

	}

	private void uploadFail() {
		// Upload callbacks may run off the UI thread, so the dialog, flag and toast are handled
		// through runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (pb_notice_sending != null && pb_notice_sending.isShowing())
					pb_notice_sending.dismiss();
				noticeIsSending = false;
				showToast(R.string.upload_fail);
			}
		});
	}

	private Intent getTakePickIntent(File f) {
		// The camera writes the photo to f; the CAMERA_WITH_PHOTO result then reads it back
		// through tempFilePath, which the caller set to f's path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private Intent getTakeVideoIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		/**
		 * 录制视频建议做一下参数配置
		 */
		// 此参数值有两个取值0：低质量 1：高质量
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		// An explicit output file is set only when hasJellyBean2 is true; otherwise the
		// CAMERA_WITH_VIDEO result takes the path from the returned URI.
		if (ZHGUtils.hasJellyBean2()) {
			tempFilePath = FileUtils.getOutputMediaFileUri(context,loginName, 2);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempFilePath)));
		}

		// 拍摄的视频最长60秒
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
		// 限制视频文件大小
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 30000000L);

		return intent;
	}

	/**
	 * Returns true for a null or empty path. For an existing regular file it calls delete and
	 * returns true whatever delete returns. Otherwise it returns false.
	 */
	private boolean deleteFileAccordToPath(String tempFilePath2) {
		boolean deleteSuccess;
		if (tempFilePath2 == null || "".equals(tempFilePath2)) {
			return true;
		}
		File tempFile = new File(tempFilePath2);
		if (tempFile.isFile() && tempFile.exists()) {
			tempFile.delete();
			deleteSuccess = true;
		} else {
			deleteSuccess = false;
		}
		return deleteSuccess;
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_PHOTO:
				// A captured photo goes to the compression screen, whose result arrives as
				// SHOW_IMAGE_CAN_ZOOM.
				startPhotoZoom(tempFilePath, false);
				break;
			case CAMERA_WITH_VIDEO:
				// With no data, the preset output path is kept only if the file exists. With data,
				// the path is resolved from the returned URI.
				if (data == null) {
					if (tempFilePath != null) {
						if (new File(tempFilePath).exists()) {

						} else {
							tempFilePath = null;
						}
					}
				} else {

					tempFilePath = ZHGUtils.getRealPathFromURI(data.getData(),this);
				}
				if (tempFilePath != null) {
					fileSize = new File(tempFilePath).length() / 1000000.0d;
					tempMediaPlayer = new MediaMetadataRetriever();
					try {
						tempMediaPlayer.setDataSource(tempFilePath);
						// Reads the duration in milliseconds; if this fails, videoFileLength keeps
						// its previous value.
						videoFileLength = Integer
								.parseInt(tempMediaPlayer
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
								/ 1000;
					} catch (Exception e) {
						e.printStackTrace();

					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Shows the size with two decimals and waits for confirmation; only OK builds
					// the thumbnail and sets the type to video.
					builder.setMessage(getString(R.string.message_send_vedionotice, String.format("%.2f", fileSize)));
					builder.setTitle(R.string.voice_label_dialog_title);
					builder.setPositiveButton(R.string.OkButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									getVedioThumbnailPath(tempFilePath);
									attenchmentType = 2;
								}
							});
					builder.setNegativeButton(R.string.CancelButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				break;
			case CHOOSE_GROUP:
				// The loading dialog covers the background matching of chosen names against the
				// local tree.
				dialog = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, null);
				BeemApplication.getContext().execBackgroundTask(
						new Runnable() {
							public void run() {
								groupName = data.getStringExtra("groupName");
								sendSize = data.getStringExtra("sendSize");
								// The extras are read on the background thread, and groupName and
								// choosedMemberJidList are replaced before matching.
								choosedMemberJidList = data.getStringArrayListExtra("groupMembers");																						
								Map<String,TreeModel> sendto = new HashMap<String,TreeModel>();
								List<TreeModel> gts = TreeDBOperation.getAllNodes();
								for (TreeModel g : gts) {
									for (int i = 0; i < choosedMemberJidList.size(); i++) {
										// A node matches when the name part of its bytalkjid
										// equals a chosen name. The map keeps one node per name,
										// the last match, and names with no node are dropped.
										if (StringUtils.parseName(g.getBytalkjid()).equals(choosedMemberJidList.get(i))) {
											sendto.put(choosedMemberJidList.get(i), g);
										}
									}
								}
								List<TreeModel> ss = new ArrayList<TreeModel>();
								for (Iterator<String> it = sendto.keySet().iterator(); it.hasNext();) {
									final String key = it.next().toString();
									ss.add(sendto.get(key));
								}
								// The result holds at most one node per chosen name, so it can be
								// shorter than choosedMemberJidList.
								groupMembers = ss.toArray(new TreeModel[sendto.size()]);
								// The label update and dialog dismissal are posted back through
								// myHandler after the background work.
								myHandler.post(new Runnable() {
									public void run() {
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
										notice_sendTo.setText(groupName+sendSize);
									}
								});
							}
						});
				break;
			case CHOOSE_SUBJECT:
               // The subject is applied only when the extra is present; otherwise the label keeps
               // its current text.
               final String subject = data.getExtras().getString("SUBJECT");
               if(subject != null){
            	   homework_sendTo.setText(subject);
               }
				break;
			case MEDIA_WITH_PHOTO:
				if (data != null && data.getData() != null) {
					String path = ZHGUtils.getRealPathFromURI(data.getData(),this);
					// Non-image paths are ignored. For an image, the compression screen opens and
					// the gallery path becomes the upload source.
					if (FileUtils.isImage(path)) {
						startPhotoZoom(path, true);
						tempFilePath = path;
					}
				}
				break;
			case MEDIA_WITH_VIDEO:
				if (data != null && data.getData() != null) {
					final String pathVideo = ZHGUtils.getRealPathFromURI(data.getData(),this);
					// Same handling as a camera video: size, duration, then a confirm dialog
					// before the thumbnail is built.
					if (pathVideo != null && FileUtils.isVideo(pathVideo)) {
						tempFilePath = pathVideo;
						fileSize = new File(tempFilePath).length() / 1000000.0d;
						tempMediaPlayer = new MediaMetadataRetriever();
						try {
							tempMediaPlayer.setDataSource(pathVideo);
							videoFileLength = Integer
									.parseInt(tempMediaPlayer
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
									/ 1000;

						} catch (Exception e) {
							e.printStackTrace();

						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage(getString(R.string.message_send_vedionotice, String.format("%.2f", fileSize)));
						builder.setTitle(R.string.voice_label_dialog_title);
						builder.setPositiveButton(R.string.OkButton,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										getVedioThumbnailPath(pathVideo);
										attenchmentType = 2;
									}
								});
						builder.setNegativeButton(R.string.CancelButton,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
				break;

			case SHOW_IMAGE_CAN_ZOOM:

				// The compression screen returned "PATH". After confirmation, a background task
				// builds a 60 by 85 thumbnail from it and saves it. The UI step then shows it at
				// height 70 and marks the attachment as an image. tempFilePath remains the upload
				// source.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.message_send_picnotice));
				builder.setTitle(R.string.voice_label_dialog_title);
				builder.setPositiveButton(R.string.OkButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								new AsyncTask<Void, Void, Void>() {

									protected Void doInBackground(
											Void... params) {
										// The data intent is captured from the enclosing method,
										// hence its final parameters.
										String imageBigSuoLiePath = data
												.getExtras()
												.getString(
														"PATH");
										Bitmap bitmap = ImageUtil
												.getImageThumbnail(
														imageBigSuoLiePath,
														60, 85);
										imageSmallSuoLiePath = ImageUtil.bitmapSaveLocal4Notice(bitmap,imageBigSuoLiePath,loginName);
										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
										FileInputStream fis = null;
										try {
											if (imageSmallSuoLiePath != null) {
												fis = new FileInputStream(
														new File(
																imageSmallSuoLiePath));
												Bitmap bitmap = BitmapFactory
														.decodeStream(fis);
												BitmapDrawable bd = new BitmapDrawable(
														getResources(),
														bitmap);
												bd.setBounds(
														0,
														0,
														bd.getIntrinsicWidth(),
														70);
												noticeChatText
														.setCompoundDrawables(
																bd,
																null,
																null,
																null);
												noticeChatText.setText("");
												noticeChatText
														.setVisibility(View.VISIBLE);
												noticeChatText.setText("");
												// The type becomes 1 only once the thumbnail exists,
												// which is what the send check on
												// imageSmallSuoLiePath relies on.
												attenchmentType = 1;
												notice_chat_attchment_delete
														.setVisibility(View.VISIBLE);

											}
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} finally {
											if (fis != null) {
												try {
													fis.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}
									}

								}.execute();

							}
						});
				builder.setNegativeButton(R.string.CancelButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case CHOOSE_ATTACH:
				// A missing "position" extra gives -1, which matches no branch, so nothing
				// happens.
				final int position = data.getIntExtra("position", -1);
				if(position == 0){
					// Camera photo: source flag 2 and a location request, and the output file path
					// is created before the capture starts.
					nativeCode = 2;
					locationManager.requestLocationInfo();
					try {
						tempFilePath = FileUtils.getOutputMediaFileUri(context,loginName, 1);
						startActivityForResult(
								getTakePickIntent(new File(tempFilePath)),
								CAMERA_WITH_PHOTO);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}else if(position == 1){
					nativeCode = 2;
					locationManager.requestLocationInfo();
					try {
						startActivityForResult(getTakeVideoIntent(),
								CAMERA_WITH_VIDEO);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}else if(position == 2){
					nativeCode = 1;
					locationManager.requestLocationInfo();
					// Without an SD card this only warns; the gallery picker still opens.
					if (!FileUtils.hasSDCard())
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.sd__image_available),
								Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(
							Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					startActivityForResult(intent, MEDIA_WITH_PHOTO);
				}else if(position == 3){
					nativeCode = 1;
					locationManager.requestLocationInfo();
					Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
					i.setType("video/*");
					startActivityForResult(i, MEDIA_WITH_VIDEO);
				}else if(position == 4){
					attachViewHide();
					// Option 4 inflates the voice recorder panel, 195 dp tall, into the tool area
					// that attachViewHide clears.
					View mRecordView = getLayoutInflater().inflate(R.layout.chat_container_recordvoice,null);
					mRecordView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							MeasureUtil.getInstance().dip2px(195)));
					TextView mHeadTitle = (TextView) mRecordView
							.findViewById(R.id.recording_text);
					mHeadTitle.setText(R.string.recording_text);
					ImageButton mBackBtn = (ImageButton) mRecordView.findViewById(R.id.back_btn);
					mBackBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							attachViewHide();
						}
					});
					RecodeVoiceButton ibtn_recode = (RecodeVoiceButton) mRecordView.findViewById(R.id.voice_button);
					ibtn_recode.setListener(new RecodeVoiceButton.RecodeVoiceListener() {
						@Override
						public void onStart() {
							isVoiceRecording = true;
						}
						@Override
						public void onSend(String filePath, int recTime) {
							isVoiceRecording = false;
							tempFilePath = filePath;
							NotificationNewHomework.this.recTime = String.valueOf(recTime);
							notice_chat_attchment_delete.setVisibility(View.VISIBLE);
							noticeChatText.setText(recTime + "\"");
							Drawable img = getResources().getDrawable(R.drawable.speaker_03);
							noticeChatText.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
							noticeChatText.setVisibility(View.VISIBLE);
							attenchmentType = MEDIA_WITH_VIDEO;
						}

						@Override
						public void onFinish() {
							isVoiceRecording = false;
						}

						@Override
						public void onError() {
							isVoiceRecording = false;
						}
					});
					
					ll_voice_recoder.addView(mRecordView);
				}
				
				break;
			default:
				LZL.i(TAG, "onActivityResult : invalid request code");
				break;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		attachViewHide();
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Handles SEND_NOTICE_ACTION broadcasts while the screen is resumed; it dismisses the loading
	 * dialog and re-enables sending before reading the result.
	 */
	private class SendNoticeBC extends IBroadCastReceiver {
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			pb_notice_sending.dismiss();
			noticeIsSending = false;
			// A missing result extra counts as failure.
			boolean result = intent.getBooleanExtra(
					SEND_NOTICE_RESULT_KEY, false);
			// On success the text and attachment path are cleared and the screen closes; on
			// failure it stays open.
			if (result) {
				showToast(getString(R.string.send_success));
				notice_body.setText("");

				tempFilePath = null;
				noticeChatText.setText("");
				finish();
			} else {
				showToast(getString(R.string.notice_send_error));
			}

		}

	}

	/**
	 * 打开图片压缩界面
	 */
	private void startPhotoZoom(final String path,final boolean fromMedia) {
		FileInputStream fis = null;
		// Does nothing if the file is absent. Opening a stream first means an unreadable file
		// throws before the compression screen starts.
		try {
			if (!new File(path).exists()) {
				return;
			}
			fis = new FileInputStream(path);
			Intent intent = new Intent(NotificationNewHomework.this,
					ImageCompressionActivity.class);
			intent.putExtra("PATH", path);
			NotificationNewHomework.this.startActivityForResult(intent,
					SHOW_IMAGE_CAN_ZOOM);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取视频第一帧缩略图并显示
	 */
	private void getVedioThumbnailPath(final String vedioPath) {
		// 加载视频第一帧图片，并显示图片；取不到第一帧时不显示缩略图
		new AsyncTask<Void, Void, Void>() {

			// Builds a micro-kind video thumbnail of 60 by 85. If none comes back,
			// imageSmallSuoLiePath is cleared, so the UI step shows nothing and sending a video is
			// refused.
			protected Void doInBackground(Void... params) {
				Bitmap bitmap = ImageUtil.getVideoThumbnail(vedioPath,60, 85,MediaStore.Video.Thumbnails.MICRO_KIND);
				if (bitmap == null) {
					imageSmallSuoLiePath = null;
					return null;
				}
				float scale = getResources().getDisplayMetrics().density;
				// Overlay size is a quarter of the thumbnail width in pixels after density
				// scaling; a width of 60 at density 2 gives (int)(0.25 × 120.5) = 30.
				int bitMapSize = (int) (0.25 * (bitmap.getWidth() * scale + 0.5f));
				bitmap = ImageUtil.handleVideoThumbnail(getApplicationContext(),bitmap, R.drawable.video, bitMapSize,bitMapSize);
				// Saves the thumbnail with its overlay; this saved path both gates the send and is
				// uploaded alongside the video.
				imageSmallSuoLiePath = ImageUtil.bitmapSaveLocal4Notice(bitmap,vedioPath,loginName);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				FileInputStream fis = null;
				try {
					if (imageSmallSuoLiePath != null) {
						fis = new FileInputStream(new File(imageSmallSuoLiePath));
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						BitmapDrawable bd1 = new BitmapDrawable(getResources(),bitmap);
						bd1.setGravity(Gravity.CENTER);
						Drawable[] drawables = new Drawable[1];
						drawables[0] = bd1;
						// The thumbnail is wrapped in a single-layer drawable with no inset and
						// bounded to its intrinsic width and a height of 40.
						LayerDrawable layer = new LayerDrawable(drawables);
						layer.setLayerInset(0, 0, 0, 0, 0);
						int width = bd1.getIntrinsicWidth();
						layer.setBounds(0, 0, width, 40);
						noticeChatText.setCompoundDrawables(layer, null, null,null);
						// Shows the duration with one decimal, e.g. 65 seconds as "65.0s".
						noticeChatText.setText(String.format("%.1f",videoFileLength) + "s");
						noticeChatText.setVisibility(View.VISIBLE);
						notice_chat_attchment_delete.setVisibility(View.VISIBLE);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.execute();
	}

}
