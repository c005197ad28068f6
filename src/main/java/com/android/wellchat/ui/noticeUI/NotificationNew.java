/*
 * Lets the user compose a notice with text and at most one attachment (photo, video or voice
 * recording), choose recipients, and post it to the server. Recipients come back from
 * SelectContactsActivity and attachments from NoticeAttachActivity, the camera, the gallery or the
 * in-page voice recorder, all through onActivityResult, which fills the shared fields
 * tempFilePath, imageSmallSuoLiePath and attenchmentType. Sending starts from the menu: plain text
 * goes straight to sendNotice, while an attachment is first uploaded by upload and, once the file
 * server answers OK, a SEND_NOTICE handler message calls sendNotice. A successful post saves the
 * notice and per-recipient status rows locally, broadcasts it and closes the screen.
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

/**
 * 消息发送
 */
@SuppressLint("NewApi")
public class NotificationNew extends ActionBarBaseActivity {
	/**
	 * Log tag passed to LZL in onConfigurationChanged and for unknown request codes.
	 */
	private static final String TAG = "Notification";
	/**
	 * Request code for the recipient picker; handled by the CHOOSE_GROUP case of onActivityResult.
	 */
	private static final int CHOOSE_GROUP = 5;
	/**
	 * Request code for picking a gallery photo; the same value 2 is also stored in attenchmentType
	 * to mean a video attachment.
	 */
	public static final int MEDIA_WITH_PHOTO = 2;
	/**
	 * Request code for picking a gallery video; the same value 3 is also stored in attenchmentType
	 * to mean a voice recording.
	 */
	public static final int MEDIA_WITH_VIDEO = 3;
	/**
	 * Request code for NoticeAttachActivity, whose "position" extra (0 to 4) picks the attachment
	 * source.
	 */
	private static final int CHOOSE_ATTACH = 111;
	/**
	 * Request code for ImageCompressionActivity; its OK result produces the image thumbnail.
	 */
	public static final int SHOW_IMAGE_CAN_ZOOM = 4;
	/**
	 * Request code for the camera photo capture; the photo is written to tempFilePath, not
	 * returned in the result Intent.
	 */
	public static final int CAMERA_WITH_PHOTO = 0;
	/**
	 * Request code for the camera video capture.
	 */
	public static final int CAMERA_WITH_VIDEO = 1;
	/**
	 * Handler message code sent by the upload callbacks once the file is on the server;
	 * handlerMessage answers it by calling sendNotice.
	 */
	private static final int SEND_NOTICE = 100;

	/**
	 * Voice recording length in seconds as text, set by the recorder's onSend and sent as the
	 * "length" parameter for voice notices.
	 */
	private String recTime = null;
	/**
	 * Tree nodes matched to the chosen member JIDs; sendNotice writes one status row per entry
	 * after a successful post.
	 */
	private TreeModel[] groupMembers;
	private String groupName;
	/**
	 * 1 means recipients were chosen by label (labelnames/labelNumbers are used); any other value
	 * means a group with an explicit member list.
	 */
	private int labelType;
	private String labelnames;
	private String labelNumbers;
	/**
	 * Recipient count text appended to groupName in the "send to" field.
	 */
	private String sendSize;
	private String selfJID;
	private MyLocationManager locationManager;
	private String loginName;
	private String localName;
	private LinearLayout noticeLinearLayout;
	private TextView noticeChatText;
	private EditText notice_body;
	/**
	 * Guards against overlapping sends; set while an upload or post is in flight and cleared on
	 * failure or by onResume.
	 */
	private boolean noticeIsSending = false;
	private LinearLayout ll_voice_recoder;
	/**
	 * Shown while a voice attachment is playing and hidden when playback stops.
	 */
	private AudioModeView audioModeView;
	private TextView notice_sendTo;
	/**
	 * Registered in onResume and unregistered in onPause, so send-result broadcasts are only
	 * handled while the screen is in front.
	 */
	private SendNoticeBC sendNoticeBC;
	/**
	 * Local parts of the chosen JIDs from the recipient picker; joined with commas into the
	 * "items" parameter.
	 */
	private List<String> choosedMemberJidList = new ArrayList<String>();
	/**
	 * Loading dialog shown during upload and send; dismissed by every success and failure path and
	 * by onPause/onDestroy.
	 */
	private Dialog pb_notice_sending = null;

	// 附件的缩略图路径
	private String imageSmallSuoLiePath;

	// 拍照返回的图片，视频录像返回的视频，媒体库选择的图片
	private String tempFilePath;
	/**
	 * Size of the chosen video in megabytes (bytes / 1,000,000), shown in the confirm dialog.
	 */
	private double fileSize = 0;
	/**
	 * Reads the duration metadata of the chosen video.
	 */
	private MediaMetadataRetriever tempMediaPlayer;

	private TextView notice_chat_attchment_delete;
	/**
	 * Current attachment kind: 0 none (text only), 1 image, 2 video (MEDIA_WITH_PHOTO), 3 voice
	 * (MEDIA_WITH_VIDEO); this value picks the send path and the MIME type.
	 */
	private int attenchmentType;
	/**
	 * Loading dialog shown while the recipient choice is resolved against the tree nodes.
	 */
	private Dialog dialog;
	private ChatMediaPlayer mediaPlayer;
	/**
	 * Local path of the uploaded file, stored as the notice's resource path; sendNotice also takes
	 * the attachment file name from it.
	 */
	private String saveToDbRealPath;
	/**
	 * Server-side file name made by FileUtils for each upload; sent as "filename" with the notice.
	 */
	private String remoteFileName;
	/**
	 * True between the recorder's onStart and its onSend/onFinish/onError; while true
	 * attachViewHide leaves the recorder panel in place.
	 */
	private boolean isVoiceRecording = false;
	/**
	 * Sent as the "native" upload parameter: 2 for camera captures, 1 for gallery picks.
	 */
	private int nativeCode;
	/**
	 * 49 seconds expressed in milliseconds.
	 */
	public static final long COUNTDOWNBEGIN = 49 * 1000;
	/**
	 * Video duration in whole seconds (milliseconds divided by 1000 with integer division), kept
	 * as a double.
	 */
	private double videoFileLength;

	/**
	 * Comma-joined member JIDs built by sendNotice for the group send mode.
	 */
	private String itemStr;

	/**
	 * Binds the views, reads the signed-in account's JID, login name and display name, and starts
	 * with no attachment (attenchmentType 0). Touching the body text field closes the voice
	 * recorder panel unless a recording is running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_create_new);
		locationManager = MyLocationManager.getInstance();
		selfJID = AccountManager.getInstance().getSelfJID();
		loginName = StringUtils.parseName(selfJID);
		localName = AccountManager.getInstance().getSelfDisplayName();
		((Button) findViewById(R.id.head_right_btn))
				.setText(R.string.notice_send_str);
		TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
		mHeadTitle.setText(R.string.string_create_notice);
		getSupportActionBar().setTitle(getString(R.string.string_create_notice));
		
		notice_sendTo = (TextView) findViewById(R.id.notice_sendTo);

		notice_body = (EditText) findViewById(R.id.notice_body);
		// Returns false so the EditText still receives the touch and can take focus and show the
		// keyboard.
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
		ll_voice_recoder = (LinearLayout) findViewById(R.id.toollayout);
		// Starts with the recorder container empty; the recorder view is only added when the user
		// picks position 4.
		attachViewHide();
		audioModeView = (AudioModeView) findViewById(R.id.view_audioModel);

		notice_chat_attchment_delete = (TextView) findViewById(R.id.notice_chat_attchment_delete);
		notice_chat_attchment_delete.setOnClickListener(onClickListener);
		attenchmentType = 0;
	}

	/**
	 * Adds the attach and send items; onOptionsItemSelected tells them apart by title, so the
	 * titles here and there must stay equal.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("attach")
				.setIcon(R.drawable.icon_attach_press)
				.setShowAsAction(
						android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(getString(R.string.notice_send_str))
				.setShowAsAction(
						android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM
								| android.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	/**
	 * Removes the recorder panel unless a recording is in progress; removing it mid-recording
	 * would take away the button that is capturing audio.
	 */
	private void attachViewHide() {
		if (!isVoiceRecording) {
			ll_voice_recoder.removeAllViews();
		}
	}

	/**
	 * One listener for three views: the recipient row opens the picker, the delete label removes
	 * the attachment, and the attachment preview plays or shows it according to attenchmentType.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.notice_LinearLayout) {
				attachViewHide();
				// 选择配置人员
				Intent choose_intent = SelectContactsActivity.createIntent(
						NotificationNew.this, "");
				NotificationNew.this.startActivityForResult(choose_intent,
						CHOOSE_GROUP);

			} else if (v.getId() == R.id.notice_chat_attchment_delete) {
				// Asks before removing the attachment; the UI is reset only if
				// deleteFileAccordToPath reports success.
				new AlertDialog.Builder(NotificationNew.this)
						.setTitle(R.string.attchment_delete_dia_title)
						.setMessage(R.string.attchment_delete_dia_message)
						.setPositiveButton(R.string.attchment_delete_dia_sure, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the thumbnail file is deleted, never tempFilePath;
										// for a voice attachment the thumbnail path is null, which
										// counts as success, so the preview is cleared at once.
										boolean deleteSuccess = deleteFileAccordToPath(imageSmallSuoLiePath);
										if (deleteSuccess) {
											imageSmallSuoLiePath = null;
											// A voice clip may still be playing; resetting the
											// player stops it before the preview goes away.
											if (attenchmentType == MEDIA_WITH_VIDEO
													&& mediaPlayer != null) {
												mediaPlayer.reset();
											}
											notice_chat_attchment_delete
													.setVisibility(View.GONE);
											noticeChatText
													.setCompoundDrawables(
															null, null, null,
															null);
											noticeChatText
													.setVisibility(View.GONE);
											attenchmentType = 0;
										}
									}
								})
						.setNegativeButton(R.string.attchment_delete_dia_cancle, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else if (v.getId() == R.id.notice_chat_other) {
				// 播放录音
				if (MEDIA_WITH_VIDEO == attenchmentType
						&& tempFilePath != null && !"".equals(tempFilePath)) {
					// Any playback error is swallowed, so a bad clip simply does not play.
					try {
						if (mediaPlayer == null) {
							mediaPlayer = new ChatMediaPlayer();
						}

						// The Listener ties the speaker animation and audioModeView to the
						// playback state.
						mediaPlayer.play(tempFilePath, 1, new ChatMediaPlayer.Listener(){
							@Override
							public void onPlaying() {
								mediaPlayer.startAnimation(noticeChatText);
								audioModeView.show();
							}

							@Override
							public void onStop() {
								mediaPlayer.stopAnimation(noticeChatText);
								audioModeView.hidden();
							}
						});
					} catch (Exception e) {
					}
				}

				// 查看图片
				if (1 == attenchmentType) {
					// Opens the full image with ImageCompressionActivity's save button hidden.
					Intent imageIntent = new Intent(NotificationNew.this,
							ImageCompressionActivity.class);
					imageIntent.putExtra("PATH", tempFilePath);
					imageIntent.putExtra("SHOW_OR_HIDE_SAVE_BUTTON",
							"HIDE_SAVE_BUTTON");
					startActivity(imageIntent);
				}

				// 播放视频
				if (MEDIA_WITH_PHOTO == attenchmentType) {
					// attenchmentType 2 (MEDIA_WITH_PHOTO) is a video attachment, so this branch
					// opens the video player.
					Intent videoIntent = ChatVitamioVideoView.createIntent(NotificationNew.this,
							tempFilePath, null);
					videoIntent.putExtra("SHOW_OR_HIDE_SAVE_BUTTON",
							"HIDE_SAVE_BUTTON");
					startActivity(videoIntent);
				}
			}
		}
	};

	/**
	 * Dispatches the menu items by title: send, attach, or anything else (the home/up item), which
	 * closes the screen. The recorder panel is closed first in all three cases.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		attachViewHide();
		// Checks run in order: network, fast double tap, a send already in progress, recipients,
		// then the attachment. A failure shows a toast and stops.
		if (item.getTitle().equals(getString(R.string.notice_send_str))) {
			if (!NetTool.isConnected(this)) {
				showToast(R.string.off_line_or_not_connected);
				return true;
			}

			if (ViewUtils.isFastDoubleClick()) {
				return true;
			}

			if (noticeIsSending) {
				showToast(getString(R.string.notice_issendding));
				return true;
			}

			// Recipients are valid either as a group with at least one matched member or as a
			// label choice with both names and numbers set.
			if (groupName == null || groupMembers == null
					|| groupMembers.length == 0) {
				if (TextUtils.isEmpty(labelnames)
						|| TextUtils.isEmpty(labelNumbers)) {
					showToast(getString(R.string.choose_group_first));
					return true;
				}
			}

			// Text only: no upload, the post goes out at once; sendNotice itself rejects an empty
			// body.
			if (attenchmentType == 0) {
				// 纯文字
				pb_notice_sending = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context,
						null);
				// context is the activity context provided by ActionBarBaseActivity; the dialog is
				// created before sendNotice so its empty-body path has a dialog to dismiss.
				sendNotice(attenchmentType);
			} else if (attenchmentType == MEDIA_WITH_VIDEO) {
				// 录音 音频
				if (tempFilePath == null || "".equals(tempFilePath)) {
					showToast(getString(R.string.record_sound_first));
					return true;
				}
				// Voice: the recording at tempFilePath is uploaded first; sendNotice runs only
				// after the upload callback reports OK.
				pb_notice_sending = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context,
						null);
				upload(tempFilePath, true, attenchmentType);
				noticeIsSending = true;
			} else if (MEDIA_WITH_PHOTO == attenchmentType
					|| 1 == attenchmentType) {
				// For image (1) and video (2) the thumbnail path is the readiness check, because
				// it is set only after the thumbnail was generated and saved.
				if (TextUtils.isEmpty(imageSmallSuoLiePath)) {
					if (MEDIA_WITH_PHOTO == attenchmentType) {
						showToast(getString(R.string.record_video_first));
					} else {
						showToast(getString(R.string.record_image_first));
					}
				} else {
					pb_notice_sending = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context,
							null);
					// The original file at tempFilePath is uploaded; the thumbnail goes with it
					// inside upload.
					upload(tempFilePath, true, attenchmentType);
					noticeIsSending = true;
				}
			}
		} else if (item.getTitle().equals("attach")) {

			// The chosen source comes back as the "position" extra under CHOOSE_ATTACH.
			Intent it = NoticeAttachActivity.createIntent();
			startActivityForResult(it, CHOOSE_ATTACH);

		} else {
			finish();
		}
		return true;
	}

	/**
	 * Clears the in-flight flag and starts listening for SEND_NOTICE_ACTION broadcasts.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Reset here because onPause sets the flag to true.
		noticeIsSending = false;
		sendNoticeBC = new SendNoticeBC();
		registerReceiver(sendNoticeBC, new IntentFilter(
				SEND_NOTICE_ACTION));
	}

	/**
	 * Stops receiving send results, marks a send as in flight, stops voice playback and dismisses
	 * both loading dialogs so they do not outlive the visible window.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		noticeIsSending = true;
		unregisterReceiver(sendNoticeBC);
		System.out.println("this is pause");
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (pb_notice_sending != null) {
			pb_notice_sending.dismiss();
			pb_notice_sending = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stops location updates started when an attachment source was chosen and releases the player
	 * and dialogs.
	 */
	@Override
	protected void onDestroy() {
		if (locationManager != null) {
			locationManager.stop();
		}

		if (mediaPlayer != null) {
			mediaPlayer.destory();
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (pb_notice_sending != null) {
			pb_notice_sending.dismiss();
			pb_notice_sending = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LZL.d(TAG, "---- onConfigurationChanged ------ " + tempFilePath);
	}

	/**
	 * Handles SEND_NOTICE, the message the upload callbacks send through myHandler, by posting the
	 * notice with the current attachment type.
	 */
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

	/**
	 * Builds a NoticeModel and the POST parameters from the body text, recipients and attachment
	 * fields, then posts to the server's sendMessageAction. On status "true" it saves the notice
	 * to NoticeMsgDB, broadcasts it, writes recipient status rows in the background and finishes;
	 * all failures dismiss the loading dialog and clear noticeIsSending.
	 */
	private void sendNotice(int type) {
		String content = notice_body.getText().toString();
		// An empty or blank body is rejected only for text notices; an attachment may go out with
		// no text.
		if (type == 0) {
			if (content == null || "".equals(content.trim())) {
				noticeIsSending = false;
				pb_notice_sending.dismiss();
				showToast(getString(R.string.input_notice_text_first));
				return;
			}
		}
		// Exceptions while building the request are printed and swallowed.
		try {
			// 给noticeIsSending重置状态
			noticeIsSending = true;
			String body = notice_body.getText().toString();

			final NoticeModel nm = new NoticeModel();
			nm.setBody(body);
			nm.setFromJID(selfJID);
			nm.setFromNickName(localName);
			// Label mode addresses the notice by label names; group mode by group name plus the
			// explicit member list.
			if (labelType == 1) {
				nm.setToName(labelnames);
			} else {
				nm.setToName(groupName);
				// Joins the members without a trailing comma, for example ["a","b","c"] gives
				// "a,b,c"; an empty list gives "".
				itemStr = "";
				for (int i = 0; i < choosedMemberJidList.size(); i++) {
					if (i != choosedMemberJidList.size() - 1) {
						itemStr += choosedMemberJidList.get(i) + ",";
					} else {
						itemStr += choosedMemberJidList.get(i);
					}
				}
				nm.setRcvCount(choosedMemberJidList.size());
			}
			nm.setSendORrcv(1);

			// fileName and length stay null for text notices, which leaves "filename" and "length"
			// out of the request.
			String fileName = null;
			String length = null;
			// Takes the last path segment, for example "/sdcard/x/rec.amr" gives "rec.amr"; it is
			// only tested for null below, the sent name being remoteFileName.
			if (type != 0) {
				String notice_attchment_name = saveToDbRealPath
						.substring(saveToDbRealPath.lastIndexOf("/") + 1);
				fileName = notice_attchment_name;
				nm.setResPath(saveToDbRealPath);

				// Voice carries the recorded seconds; image carries the thumbnail; video carries
				// both thumbnail and duration.
				if (MEDIA_WITH_VIDEO == type) {
					nm.setMimeType("MSG_MIME_VOICE");
					nm.setResDuration(recTime);
					length = recTime;
				} else if (1 == type) {
					nm.setMimeType("MSG_MIME_IMAGE");
					nm.setResPathThumb(imageSmallSuoLiePath);
				} else if (2 == type) {
					nm.setMimeType("MSG_MIME_VEDEO");
					// The cast drops the fraction: 83.0 seconds becomes "83".
					int lengthTemp = (int) videoFileLength;
					length = "" + lengthTemp;
					nm.setResDuration(String.valueOf(length));
					nm.setResPathThumb(imageSmallSuoLiePath);
				}
			} else {
				nm.setMimeType("MSG_MIME_TEXT");
				type = 0;
			}
			// type=>0文字消息,1:图片,2:视频,3:音频

			Map<String, String> params = new HashMap<String, String>();
			// Form fields of the send request; "type" uses the same codes as attenchmentType.
			params.put("sender", nm.getFromJID());
			params.put("nickname", nm.getFromNickName());
			// Label mode sends the label numbers and sendtype "l"; group mode sends the
			// comma-joined JIDs and no sendtype.
			if (labelType == 1) {
				params.put("items", labelNumbers);
				params.put("sendtype", "l");
			} else {
				params.put("items", itemStr);
			}
			params.put("body", body);
			params.put("type", "" + type);
			if (fileName != null)
				params.put("filename", remoteFileName);
			if (length != null)
				params.put("length", length);

			// Base web URL looked up by the server part of the login name, with the action name
			// appended.
			final String noticeUrl = SharePreferenceParamsManager.getInstance()
					.getWeburl(
							StringUtils.parseServer(AccountManager
									.getInstance().getLoginName()))
					+ "sendMessageAction";
			LZL.i("<%s>", noticeUrl);

			// The callback may run off the UI thread; the error path moves its UI work onto the UI
			// thread explicitly.
			HttpUtils.getInstance().asyncPost(noticeUrl, params,
					new HttpResponseCallBack() {
						@Override
						public void onComplete(Exception e, String strResponse) {
							// Network failure: toast, close the loading dialog and allow a new
							// attempt.
							if (e != null) {
								NotificationNew.this.runOnUiThread(new Runnable() {
									public void run() {
										showToast(getString(R.string.notice_send_error));
										if (pb_notice_sending != null) {
											pb_notice_sending.dismiss();
											noticeIsSending = false;
										}
									}
								});
							} else {
								LZL.e("httpresult is %s", ""+strResponse);
								// A null response with no exception changes nothing in this
								// callback.
								if (strResponse != null) {
									try {
										BaseMessageResultData baseResultData = new BaseMessageResultData();
										Gson versionGson = new Gson();
										baseResultData = versionGson.fromJson(
												strResponse,
												BaseMessageResultData.class);
										// Only a status of exactly "true" counts as success; any
										// other status shows the server's message as a toast.
										if ("true"
												.equals(baseResultData
														.getStatus())) {
											final MessageResultData mMessageResultData = baseResultData
													.getResultData();
											// A missing send time is stored as "0".
											if (mMessageResultData
													.getSendertime() != null) {
												nm.setCreateTime(mMessageResultData
														.getSendertime());
											} else {
												nm.setCreateTime("0");
											}

											// The message ID defaults to the message field and is
											// replaced by msgid when msgid is not an empty string.
											String megId = baseResultData
													.getMessage();
											if ("".equals(mMessageResultData
													.getMsgid()) == true) {
												megId = baseResultData
														.getMessage();
											} else {
												megId = mMessageResultData
														.getMsgid();
											}

											// The ID has to be set before saving and broadcasting,
											// because the status rows written below use the same
											// ID.
											nm.setId(megId);

											// 本地持久化
											NoticeMsgDB noticeDB = new NoticeMsgDB(
													context, null);
											noticeDB.save(nm);

											// Tells other screens that a new notice was sent, with
											// the saved model attached.
											Intent it = new Intent(
													Constant.AC_RCV_NEW_CLIENT_NOTICE);
											it.putExtra("notice", nm);
											sendBroadcast(it);

											final String noticeID = megId;
											// Status rows are written off the UI thread, one per
											// matched member, into a database named after the
											// sender's login name.
											BeemApplication.getContext().execBackgroundTask(
													new Runnable() {
														@Override
														public void run() {
															// 插入发送者本身的数据库
															NoticeMsgStatusDB nmsdb = new NoticeMsgStatusDB(
																	context,
																	StringUtils
																			.parseName(selfJID)
																			+ "_noticeStatusDB");
															// groupMembers is the array built in the
															// CHOOSE_GROUP case.
															for (TreeModel groupTreeModel : groupMembers) {
																NoticeStatusModel mNoticeStatusModel = new NoticeStatusModel();
																mNoticeStatusModel
																		.setId(noticeID);
																mNoticeStatusModel
																		.setToJID(StringUtils
																				.parseName(groupTreeModel
																						.getBytalkjid()));
																mNoticeStatusModel
																		.setToName(groupTreeModel
																				.getNodename());
																nmsdb.save(mNoticeStatusModel);
															}
														}
													});

											// Both dialogs are closed before finishing so they do
											// not outlive the activity.
											if (dialog != null) {
												dialog.dismiss();
											}
											if (pb_notice_sending != null) {
												pb_notice_sending.dismiss();
											}// 关闭发送的等待界面
											finish();
										} else {
											// Server rejection; the finally block still closes the
											// dialog and clears the flag.
											showToast(baseResultData
													.getMessage());
										}
									} catch (Exception ex) {
										showToast(getString(R.string.notice_send_error));
										ex.printStackTrace();
									} finally {
										// Runs on every parsed response, success included, so the
										// loading dialog never stays up after a response.
										if (pb_notice_sending != null) {
											pb_notice_sending.dismiss();
											noticeIsSending = false;
										}
									}
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void rightButtonClick(View view) {

	}

	/**
	 * Uploads the attachment to the file upload URL with a newly made remote name, branching on
	 * the attenchmentType field. Voice is sent alone; image and video also send the thumbnail and
	 * extra parameters. Both callbacks send SEND_NOTICE on an "OK" result and call uploadFail
	 * otherwise.
	 */
	private void upload(String path, boolean isbig, final int attctype) {
		HttpControl control = new HttpControl(false);
		String URL_STR = SharePreferenceParamsManager.getInstance()
				.getFileUploadUrl();
		// Generated before the upload so sendNotice can send the same name as "filename".
		remoteFileName = FileUtils.getOutputMediaFileName4Notice(attctype,
				loginName);
		// Voice branch: no thumbnail and no extra parameters.
		if (attenchmentType == MEDIA_WITH_VIDEO) {// 发送录音
			saveToDbRealPath = path;// 存入数据库的路径，实际上就是上传到文件服务器的路径
			// The progress callback is left empty, so only the loading dialog shows progress.
			UploadAsyncTask uat = new UploadAsyncTask("MSG_MIME_VOICE", null, path,
					remoteFileName, control, new HttpProgressCallBack() {
						@Override
						public void onComplete(Exception e, String strResponse) {
							// Success needs no exception, a non-empty body that parses as
							// UploadFileResult, and a result equal to "OK" ignoring case; a parse
							// failure counts as an upload failure.
							if (e == null
									&& TextUtils.isEmpty(strResponse) == false) {
								LZL.i("strResponse:" + strResponse);
								UploadFileResult ufr;
								Gson gson = new Gson();
								try {
									ufr = gson.fromJson(strResponse,
											UploadFileResult.class);
								} catch (JsonParseException ex) {
									ex.printStackTrace();
									uploadFail();
									return;
								}
								// The notice is posted only after the file is on the server,
								// through the handler's SEND_NOTICE case.
								if ("OK".equalsIgnoreCase(ufr.getResult())) {
									myHandler.sendEmptyMessage(SEND_NOTICE);
								} else {
									uploadFail();
								}
							} else {
								if (e != null) {
									e.printStackTrace();
								}
								uploadFail();
							}
						}

						@Override
						public void onLoading(int progress) {
						}

					});
			uat.execute();
		} else {
			saveToDbRealPath = path;// 存入数据库的路径，实际上就是上传到文件服务器的路径
			LZL.e("upload url is %s", URL_STR);

			// 附件 加上位置信息等信息
			Map<String, Object> params = new HashMap<String, Object>();
			LZL.i("nativeCode:" + nativeCode);
			// Tells the server whether the file came from the camera (2) or the gallery (1).
			params.put("native", String.valueOf(nativeCode));
			// Coordinates are added only when the location feature is enabled and a last fix
			// exists; the fix was requested when the attachment source was chosen.
			if (FurtherControl.hasFurther(context, "location_further")) {
				GpsInfo gpsInfo = locationManager.getLastLocationInfo();
				if (gpsInfo != null) {
					LZL.i("获取到了位置longitude==" + gpsInfo.getLongitude()
							+ ",latitude==" + gpsInfo.getLatitude());
					params.put("longitude", gpsInfo.getLongitude());
					params.put("latitude", gpsInfo.getLatitude());
				} else {
					LZL.i("没获取到位置");
				}
			}
			// Image is the default; attenchmentType 2 (MEDIA_WITH_PHOTO) marks a video.
			String extentionType = "MSG_MIME_IMAGE";
			if (attenchmentType == MEDIA_WITH_PHOTO) {
				extentionType = "MSG_MIME_VIDEO";
			}
			// This constructor also receives the thumbnail path and the parameter map.
			UploadAsyncTask uat = new UploadAsyncTask(extentionType,
					imageSmallSuoLiePath, path, remoteFileName, control,
					new HttpProgressCallBack() {
						@Override
						public void onComplete(Exception e, String strResponse) {
							if (e == null
									&& TextUtils.isEmpty(strResponse) == false) {
								LZL.i("strResponse:" + strResponse);
								UploadFileResult ufr;
								Gson gson = new Gson();
								try {
									ufr = gson.fromJson(strResponse,
											UploadFileResult.class);
								} catch (JsonParseException ex) {
									ex.printStackTrace();
									uploadFail();
									return;
								}
								if ("OK".equalsIgnoreCase(ufr.getResult())) {
									myHandler.sendEmptyMessage(SEND_NOTICE);
								} else {
									uploadFail();
								}
							} else {
								if (e != null) {
									e.printStackTrace();
								}
								uploadFail();
							}
						}

						@Override
						public void onLoading(int progress) {
						}

					}, params);
			uat.execute();
		}
	}

	/**
	 * Upload callbacks can run off the UI thread, so the dialog and toast are handled through
	 * runOnUiThread; clearing noticeIsSending lets the user retry.
	 */
	private void uploadFail() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (pb_notice_sending != null && pb_notice_sending.isShowing()) {
					pb_notice_sending.dismiss();
				}
				noticeIsSending = false;
				showToast(R.string.upload_fail);
			}
		});
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the photo to the given file, so the CAMERA_WITH_PHOTO
	 * result reads tempFilePath rather than the result Intent.
	 */
	private Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Builds the camera video capture Intent; on versions where ZHGUtils.hasJellyBean2 is true the
	 * output file is preset in tempFilePath, otherwise the result Intent's URI supplies the path.
	 */
	private Intent getTakeVideoIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 0 asks the camera for low-quality video.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		if (ZHGUtils.hasJellyBean2()) {
			tempFilePath = FileUtils.getOutputMediaFileUri(context, loginName,
					MEDIA_WITH_PHOTO);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempFilePath)));
		}
		// Limits on the capture: 60 seconds and 30,000,000 bytes.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
		long defualtSize = 30000000;
		intent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT,
				defualtSize);
		return intent;
	}

	/**
	 * Returns true when there is nothing to delete (null or empty path) or when an existing
	 * regular file was found and delete() was called; a path naming no regular file gives false,
	 * which leaves the attachment in place.
	 */
	private boolean deleteFileAccordToPath(String tempFilePath) {
		boolean deleteSuccess = false;
		if (tempFilePath != null && !"".equals(tempFilePath)) {
			File tempFile = new File(tempFilePath);
			if (tempFile.isFile() && tempFile.exists()) {
				tempFile.delete();
				deleteSuccess = true;
			}
		} else {
			deleteSuccess = true;
		}
		return deleteSuccess;
	}

	/**
	 * Handles every returned request code, and only when the result is RESULT_OK. Captures and
	 * picks set tempFilePath; photos then pass through ImageCompressionActivity, videos are
	 * confirmed in a dialog, recipient choices are resolved in the background, and the attach
	 * choice starts the matching source.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled pick keeps the previous attachment state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The photo was already written to tempFilePath; it goes to the compression viewer
			// before it becomes an attachment.
			case CAMERA_WITH_PHOTO:// 相机拍照
				startPhotoZoom(tempFilePath, false);
				break;
			case CAMERA_WITH_VIDEO:// 相机录像视频
				// 视频
				if (data == null) {
					// With no result Intent the preset output file must exist; otherwise the
					// capture is dropped.
					if (tempFilePath == null
							|| !new File(tempFilePath).exists()) {
						tempFilePath = null;
						return;
					}
				} else {
					// When a result Intent is present, its URI is resolved to a file path and
					// replaces any preset path.
					tempFilePath = ZHGUtils.getRealPathFromURI(data.getData(),
							this);
				}

				if (tempFilePath != null) {
					// Megabytes with decimal units: 12,345,678 bytes give 12.35 in the dialog
					// below.
					fileSize = new File(tempFilePath).length() / 1000000.0;

					tempMediaPlayer = new MediaMetadataRetriever();
					try {
						tempMediaPlayer.setDataSource(tempFilePath);
						// Duration metadata is in milliseconds, so 83450 becomes 83 seconds; a
						// missing or non-numeric value leaves videoFileLength unchanged.
						videoFileLength = Integer
								.parseInt(tempMediaPlayer
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
								/ 1000;
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// The user confirms the size before the video is attached; attenchmentType
					// becomes 2 only on OK, after thumbnail generation has started.
					AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
					builder0.setMessage(getString(R.string.message_send_vedionotice,
									String.format("%.2f", fileSize)));
					builder0.setTitle(R.string.voice_label_dialog_title);
					builder0.setPositiveButton(R.string.OkButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									getVedioThumbnailPath(tempFilePath);
									attenchmentType = 2;
								}
							});
					builder0.setNegativeButton(R.string.CancelButton,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder0.create().show();
				}
				break;
			// A gallery photo is accepted only if FileUtils recognises it as an image; it then
			// goes through the compression viewer like a camera photo.
			case MEDIA_WITH_PHOTO:// 相册选择照片
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					String path = ZHGUtils.getRealPathFromURI(uri, this);
					// startPhotoZoom starts the activity before tempFilePath is set, which is fine
					// because the result arrives later on the UI thread.
					if (FileUtils.isImage(path)) {
						startPhotoZoom(path, true);
						tempFilePath = path;
					}
				}
				break;
			case MEDIA_WITH_VIDEO:// 相册选择视频
				// 视频
				if (data != null && data.getData() != null) {
					Uri uriVideo = data.getData();
					final String pathVideo = ZHGUtils.getRealPathFromURI(
							uriVideo, this);
					// Same flow as the camera video: size, duration, then a confirm dialog.
					if (pathVideo != null && FileUtils.isVideo(pathVideo)) {
						tempFilePath = pathVideo;
						// Same megabyte calculation as the camera case.
						fileSize = new File(pathVideo).length() / 1000000.0;

						tempMediaPlayer = new MediaMetadataRetriever();
						try {
							tempMediaPlayer.setDataSource(pathVideo);
							videoFileLength = Integer
									.parseInt(tempMediaPlayer
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
									/ 1000;
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								this);
						builder1.setMessage(getString(
								R.string.message_send_vedionotice,
								String.format("%.2f", fileSize)));
						builder1.setTitle(R.string.voice_label_dialog_title);
						builder1.setPositiveButton(R.string.OkButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										getVedioThumbnailPath(pathVideo);
										attenchmentType = 2;
									}
								});
						builder1.setNegativeButton(R.string.CancelButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder1.create().show();
					}
				}
				break;

			// After the compression viewer, the user confirms sending the picture; on OK a 60 x 85
			// thumbnail of the returned PATH is made and saved in the background, then shown in
			// the preview.
			case SHOW_IMAGE_CAN_ZOOM:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setMessage(getString(R.string.message_send_picnotice));
				builder2.setTitle(R.string.voice_label_dialog_title);
				builder2.setPositiveButton(R.string.OkButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Decoding and saving the thumbnail is disk work, so it runs in
								// doInBackground and only the view updates run in onPostExecute.
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(
											Void... params) {
										// The path comes from the compression viewer's result;
										// tempFilePath still holds the original file that will be
										// uploaded.
										String imageBigSuoLiePath = data
												.getExtras().getString("PATH");
										Bitmap bitmap = ImageUtil
												.getImageThumbnail(
														imageBigSuoLiePath, 60,
														85);

										// 缩略图存本地
										imageSmallSuoLiePath = ImageUtil.bitmapSaveLocal4Notice(
												bitmap, imageBigSuoLiePath,
												loginName);
										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
										FileInputStream fis = null;
										try {
											// If saving failed, the path stays null and no
											// attachment is set.
											if (imageSmallSuoLiePath != null) {
												fis = new FileInputStream(
														new File(
																imageSmallSuoLiePath));
												Bitmap bitmap = BitmapFactory
														.decodeStream(fis);
												BitmapDrawable bd = new BitmapDrawable(
														getResources(), bitmap);
												// The drawable keeps its own width but is drawn 70
												// pixels tall.
												bd.setBounds(0, 0,
														bd.getIntrinsicWidth(),
														70);
												noticeChatText.setCompoundDrawables(bd, null, null,
																null);
												noticeChatText.setText("");
												noticeChatText
														.setVisibility(View.VISIBLE);
												noticeChatText.setText("");
												// The type becomes 1 (image) only once the thumbnail
												// is visible, which is what the send check relies
												// on.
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
				builder2.setNegativeButton(R.string.CancelButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder2.create().show();

				break;
			// Reads the picker's extras and matches member JIDs to tree nodes off the UI thread,
			// then updates the "send to" text through myHandler.
			case CHOOSE_GROUP:// 选择分组
				// Loading dialog kept in the dialog field; it is dismissed once matching is done.
				dialog = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, null);
				BeemApplication.getContext().execBackgroundTask(new Runnable() {

					@Override
					public void run() {
						// These fields are written on the background thread and read by sendNotice
						// later on the UI thread.
						groupName = data.getStringExtra("groupName");
						sendSize = data.getStringExtra("sendSize");
						labelnames = data.getStringExtra("labelnames");
						labelNumbers = data.getStringExtra("labelNumbers");
						labelType = data.getIntExtra("type", 0);
						// A missing extra gives null, in which case no nodes match and
						// groupMembers becomes empty.
						choosedMemberJidList = data.getStringArrayListExtra("groupMembers");
						
						Map<String, TreeModel> sendto = new HashMap<String, TreeModel>();
						// Compares each node's JID local part with every chosen JID; the map is
						// keyed by JID, so two nodes with the same JID keep only the later one.
						List<TreeModel> gts = TreeDBOperation.getAllNodes();
						for (TreeModel g : gts) {
							if (choosedMemberJidList != null&&choosedMemberJidList.size()>0) {
								for (int j = 0; j < choosedMemberJidList.size(); j++) {
									if (StringUtils.parseName(g.getBytalkjid()).equals(choosedMemberJidList.get(j))) {
										sendto.put(choosedMemberJidList.get(j), g);
									}
								}
							}
						}
						List<TreeModel> ss = new ArrayList<TreeModel>();
						// Copies the matched nodes into a list in the map's key order.
						for (Iterator<String> it = sendto.keySet().iterator(); it.hasNext();) {
							String key = it.next().toString();
							ss.add(sendto.get(key));
						}
						// The array is sized by the map, which holds exactly as many entries as
						// the list.
						groupMembers = ss.toArray(new TreeModel[sendto.size()]);
						
						// View updates must run on the UI thread, so they are posted to the
						// handler.
						myHandler.post(new Runnable() {
							public void run() {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}

								// Label mode shows the label names; group mode shows the group
								// name followed by the count text.
								if (labelType == 1) {
									notice_sendTo.setText(labelnames);
								} else {
									notice_sendTo.setText(groupName + sendSize);
								}
							}
						});
					}
				});
				break;

			case CHOOSE_ATTACH:
				// Positions from NoticeAttachActivity: 0 camera photo, 1 camera video, 2 gallery
				// photo, 3 gallery video, 4 voice recording; -1 (no extra) matches nothing.
				int position = data.getIntExtra("position", -1);
				if (position == 0) {// 拍照
					// Camera sources request a location fix now so that upload can read it later.
					nativeCode = 2;
					locationManager.requestLocationInfo();

					// 相机拍照
					try {
						// The output path is made before launching so the CAMERA_WITH_PHOTO result
						// can find the file; a missing camera app is only logged.
						tempFilePath = FileUtils.getOutputMediaFileUri(context,
								loginName, 1);
						startActivityForResult(
								getTakePickIntent(new File(tempFilePath)),
								CAMERA_WITH_PHOTO);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (position == 1) {// 录像
					// getTakeVideoIntent may set tempFilePath as a side effect.
					nativeCode = 2;
					locationManager.requestLocationInfo();

					// 相机录像视频
					try {
						startActivityForResult(getTakeVideoIntent(),
								CAMERA_WITH_VIDEO);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (position == 2) {// 图片选择
					// Gallery sources also request a location; with no SD card a toast appears but
					// the picker is still opened.
					nativeCode = 1;
					locationManager.requestLocationInfo();
					if (!FileUtils.hasSDCard()) {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.sd__image_available),
								Toast.LENGTH_SHORT).show();
					}
					// 相册选择照片
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");

					startActivityForResult(intent, MEDIA_WITH_PHOTO);
				} else if (position == 3) {// 视频选择
					nativeCode = 1;
					locationManager.requestLocationInfo();
					Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
					i.setType("video/*");
					startActivityForResult(i, MEDIA_WITH_VIDEO);
				} else if (position == 4) {// 录音
					// Clears any earlier recorder panel first so two are never added; this does
					// nothing if a recording is running.
					attachViewHide();
					View mRecordView = getLayoutInflater().inflate(
							R.layout.chat_container_recordvoice, null);
					// The panel is full width and 195 dp tall, converted to pixels by MeasureUtil.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							MeasureUtil.getInstance().dip2px(195));
					mRecordView.setLayoutParams(layoutParams);
					TextView mRecordTitle = (TextView) mRecordView
							.findViewById(R.id.recording_text);
					mRecordTitle.setText(R.string.recording_text);
					ImageButton mBackBtn = (ImageButton) mRecordView
							.findViewById(R.id.back_btn);
					mBackBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							attachViewHide();
						}
					});
					RecodeVoiceButton ibtn_recode = (RecodeVoiceButton) mRecordView
							.findViewById(R.id.voice_button);
					// The recorder callbacks keep isVoiceRecording in step so attachViewHide does
					// not remove the panel during a recording.
					RecodeVoiceButton.RecodeVoiceListener listener = new RecodeVoiceButton.RecodeVoiceListener() {

						@Override
						public void onStart() {
							isVoiceRecording = true;
						}

						// A finished clip becomes the attachment: its path goes to tempFilePath,
						// its seconds to recTime (shown as e.g. 12"), and the type becomes voice.
						@Override
						public void onSend(String filePath, int times) {
							isVoiceRecording = false;
							tempFilePath = filePath;
							recTime = String.valueOf(times);
							notice_chat_attchment_delete
									.setVisibility(View.VISIBLE);
							noticeChatText.setText(times + "\"");
							Drawable img = getResources().getDrawable(
									R.drawable.speaker_03);
							noticeChatText.setCompoundDrawablesWithIntrinsicBounds(
									img, null, null, null);
							noticeChatText.setVisibility(View.VISIBLE);
							// Setting the type to 3 is what routes the next send through the voice
							// upload branch.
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
					};
					ibtn_recode.setListener(listener);

					// The recorder is only added to the view here; attachViewHide removes it.
					ll_voice_recoder.addView(mRecordView);
				}
				break;
			default:
				LZL.i(TAG, "onActivityResult : invalid request code");
				break;
			}
		}

	}

	/**
	 * Any touch the views do not consume closes the recorder panel, unless a recording is running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		attachViewHide();
		return super.onTouchEvent(event);
	}

	/**
	 * 图片存在时跳转到大图压缩展示界面
	 * 
	 * @param path
	 */
	private void startPhotoZoom(String path, boolean isCompression) {
		// Opening a stream before launching means an unreadable file throws before the viewer
		// starts, and the exception is only printed; a path that does not exist opens nothing.
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				fis = new FileInputStream(path);
				Intent intent = new Intent(this, ImageCompressionActivity.class);
				intent.putExtra("PATH", path);
				startActivityForResult(intent, SHOW_IMAGE_CAN_ZOOM);
			}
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
	 * 获取本地视频缩略图
	 * 
	 * @param vedioPath
	 */
	private void getVedioThumbnailPath(final String vedioPath) {
		// Makes a 60 x 85 micro thumbnail of the video, overlays the video icon, saves it and
		// shows it with the duration in the preview; a null frame leaves the thumbnail path null,
		// so the send check still asks for a video.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Bitmap bitmap = ImageUtil.getVideoThumbnail(vedioPath, 60,
						85, MediaStore.Video.Thumbnails.MICRO_KIND);
				if (bitmap == null) {
					imageSmallSuoLiePath = null;
					return null;
				}
				// Overlay size is a quarter of the scaled width: width 60 at density 2.0 gives
				// 0.25 x (120 + 0.5) = 30.125, cut to 30 pixels.
				float scale = getResources().getDisplayMetrics().density;
				int pixels = (int) (0.25 * (bitmap.getWidth() * scale + 0.5f));
				bitmap = ImageUtil.handleVideoThumbnail(
						getApplicationContext(), bitmap, R.drawable.video,
						pixels, pixels);
				// 本地保存
				imageSmallSuoLiePath = ImageUtil.bitmapSaveLocal4Notice(
						bitmap, vedioPath, loginName);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				FileInputStream fis = null;
				try {
					// Nothing is shown when the thumbnail could not be saved.
					if (imageSmallSuoLiePath != null) {
						fis = new FileInputStream(
								new File(imageSmallSuoLiePath));
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						BitmapDrawable bd = new BitmapDrawable(
								getResources(), bitmap);
						bd.setGravity(Gravity.CENTER);
						LayerDrawable layer = new LayerDrawable(
								new Drawable[] { bd });
						layer.setLayerInset(0, 0, 0, 0, 0);
						// The thumbnail keeps its intrinsic width and is drawn 40 pixels tall.
						layer.setBounds(0, 0, bd.getIntrinsicWidth(), 40);
						noticeChatText.setCompoundDrawables(layer, null, null,
								null);
						// One decimal place of the whole-second duration, for example 83.0 becomes
						// "83.0s".
						noticeChatText.setText(String.format("%.1f",
								videoFileLength)
								+ "s");
						noticeChatText.setVisibility(View.VISIBLE);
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

	/***
	 * 接收发送通知结果的广播，判断发送通知是否成功
	 */
	private class SendNoticeBC extends IBroadCastReceiver {
		/**
		 * Handles SEND_NOTICE_ACTION while registered between onResume and onPause: closes the
		 * loading dialog, clears the in-flight flag, and on a true SEND_NOTICE_RESULT_KEY clears
		 * the form and finishes; false or missing shows an error toast.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			pb_notice_sending.dismiss();
			noticeIsSending = false;
			boolean result = intent.getBooleanExtra("SEND_NOTICE_RESULT_KEY",
					false);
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
	 * Broadcast action and extra key used by SendNoticeBC; the receiver reads the key as a literal
	 * string with the same value.
	 */
	public static final String SEND_NOTICE_ACTION = "SEND_NOTICE_ACTION";
	public static final String SEND_NOTICE_RESULT_KEY = "SEND_NOTICE_RESULT_KEY";
}
