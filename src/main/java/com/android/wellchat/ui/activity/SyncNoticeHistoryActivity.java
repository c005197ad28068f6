/*
 * Lets the user copy the server's notice history onto the phone after confirming. A click passes a
 * double-click guard and a connectivity check, then opens a confirm dialog. Its positive button
 * builds a non-cancelable loading dialog and starts an asynchronous POST. The HTTP callback parses
 * the reply and stores new notices through saveNotices. It then switches to the UI thread to
 * dismiss mDialog and report success or failure, and mDialog is the state that the click handler
 * and the callback share.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.DialogManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyncNoticeHistoryActivity extends ActionBarBaseActivity implements View.OnClickListener {
	private TextView tv_sync;
	private Dialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_sync_history);
		initView();
	}

	private void initView() {
		getSupportActionBar().setTitle(R.string.sync_notice_message);
		tv_sync = (TextView)findViewById(R.id.tv_sync);
		tv_sync.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ViewUtils.isFastDoubleClick()) {
			return;
		}
		
		if (!NetTool.isConnected(getApplicationContext())) {
			showToast(R.string.network_error);
			return;
		}
		
		DialogManager.showAlertDialog(this, R.string.dialog_title_info, R.string.sync_alert_message, 
			new int[]{R.string.attchment_delete_dia_sure, R.string.attchment_delete_dia_cancle}, 
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mDialog = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(context, R.string.syncing);
						mDialog.setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						syncHistory();
						break;
					}
				}
			}, true, false);
	}
	
	private void syncHistory() {
		httpPost();
	}

	private void httpPost() {
		String postUrl = getString(R.string.notice_history_host) + "mobileMessageHistoryAction!getNoticeList";
	    
	    Map<String, String> params = new HashMap<String, String>();
	    // The server is queried by the local part of the user's own JID, e.g. 'user1' from
	    // 'user1@host/res'.
	    params.put("jid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
		
	    HttpUtils.getInstance().asyncPost(postUrl,params,new HttpResponseCallBack(){
			@Override
			public void onComplete(Exception e, String strResponse){
				boolean synced = false;
				try {
					// A transport error leaves reply null, so synced stays false; a malformed body
					// throws into the catch, with the same result.
					JSONObject reply = e == null ? new JSONObject(strResponse) : null;
					if (reply != null && "true".equalsIgnoreCase(reply.optString("status"))) {
						// getJSONArray throws if resultData is absent; rows saved before an
						// exception inside saveNotices stay saved, yet the user sees the failure
						// toast.
						saveNotices(reply.getJSONArray("resultData"));
						synced = true;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				final boolean done = synced;
				// The dialog and toast work is posted to the UI thread rather than done in the
				// callback; done copies synced because synced is reassigned and so can't be
				// captured by the Runnable.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						if (done) {
							DialogManager.showAlertDialog(SyncNoticeHistoryActivity.this, R.string.dialog_title_info, R.string.sync_success,
									new int[] { R.string.attchment_delete_dia_sure }, null, true, false);
						} else {
							showToast(R.string.operation_faild);
						}
					}
				});
		}});
	}

	/** Stores each returned notice that the phone doesn't hold as a received one, and shows it. */
	private void saveNotices(JSONArray rows) throws Exception {
		String selfJID = AccountManager.getInstance().getSelfJID();
		NoticeMsgDB noticeDB = new NoticeMsgDB(this, null);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// A notice already stored under this msgid is skipped, so running the sync again adds
			// no duplicates.
			if (noticeDB.queryByID(row.getString("msgid"), "0") != null) {
				continue;
			}
			// The sender JID is rebuilt from the bare sender name plus the server of the user's
			// own JID: sender 'user2' with self 'user1@host/res' gives 'user2@host'. msgid, body
			// and sender are required and throw if absent; mime falls back to MSG_MIME_TEXT.
			NoticeModel notice = new NoticeModel(row.getString("msgid"), row.getString("body"),
					row.getString("sender") + "@" + StringUtils.parseServer(selfJID), selfJID, row.optString("mime", "MSG_MIME_TEXT"),
					row.optString("nickname"), "", "", 0, 0, 0, row.optString("sendertime"));
			noticeDB.save(notice);
			sendBroadcast(new Intent(Constant.AC_RCV_NEW_CLIENT_NOTICE).putExtra("notice", notice));
		}
		// Posted once after the loop, even when every row was skipped or the array was empty, but
		// not if a row threw.
		EventBus.getDefault().post(new MessageRefreshEvent(MessageRefreshEvent.EVENT_TOTAL_COUNT));
	}
}
