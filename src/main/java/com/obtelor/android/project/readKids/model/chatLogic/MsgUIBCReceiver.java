/*
 * Turns chat broadcast intents into calls on a UIRefreshListener for one open conversation,
 * identified by the contact JID given at construction. Each action picks one callback. Most of
 * them read the message ID from the extra keyed by the MsgID column name and skip the call when
 * that ID is empty. SendMessageQueue sends the send-result, own-read and user-not-exist actions
 * after it updates the database.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;

import java.util.UUID;

public class MsgUIBCReceiver extends IBroadCastReceiver {

	public static final String AC_MSG_RCV_NOTIFICATION = "+%&()_ AC_MSG_RCV_NOTIFICATION" + AC_SUFFER;// 展示新消息
	public static final String AC_MESSAGE_READED = "+%&()_ AC_MESSAGE_READED" + AC_SUFFER;// 对方已读
	public static final String AC_SEND_RESULT = "+%&()_ AC_SEND_RESULT" + AC_SUFFER;// 发送结果返回
	public static final String AC_SEND_READED_RESULT = "+%&()_ AC_SEND_READED_RESULT" + AC_SUFFER;// 自己已读
	/**
	 * Generated at random when the class loads, so it only matches intents built from this same
	 * constant in the running process, as SendMessageQueue does.
	 */
	public static final String AC_RCV_USER_NOT_EXIST = UUID.randomUUID().toString();// 用户不存在

	/**
	 * ui刷新监听者
	 */
	private UIRefreshListener listener;
	
	private String contactJID;

	public MsgUIBCReceiver(String contactJID, UIRefreshListener listener) {
		this.listener = listener;
		this.contactJID = contactJID;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String intentAction = intent.getAction();

		if (AC_MSG_RCV_NOTIFICATION.equals(intentAction)) {

			String msgID = intent.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
			String msgFromJID = intent.getStringExtra(MessageModelDao.Properties.FromJID.columnName);
			LZL.i("++++ 2222228888888888 msgID = %s", msgID);
			if (!TextUtils.isEmpty(msgID)) {
				// 消息展示监听
				listener.onNewMsgComing(msgID);
				//如果的当前会话界面接受消息，则中断，阻止外部界面做操作
				if (contactJID.equals(msgFromJID)) {
					abortBroadcast();
				}
			}

		} else if (AC_MESSAGE_READED.equals(intentAction)) {

			String msgID = intent.getStringExtra(MessageModelDao.Properties.MsgID.columnName);

			if (!TextUtils.isEmpty(msgID)) {
				// 消息已读情况监听（对方已读）
				listener.onReaded(msgID);
			}

		} else if (AC_SEND_RESULT.equals(intentAction)) {

			String msgID = intent.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
			if (!TextUtils.isEmpty(msgID)) {
				// 消息发送情况监听
				listener.onReplaceMsg(msgID, true);
			}

		} else if (Constant.AC_NEW_AVATAR.equals(intentAction)) {

			String fromJID = intent.getStringExtra(MessageModelDao.Properties.FromJID.columnName);
			// Drops the cached avatar for that sender before notifying, so the listener's redraw
			// loads the new image; the sender ID is passed on without an empty check.
			AvatarShowAdapter.getinstance().deleteCache(fromJID);
			listener.onAvaterChanged(fromJID);

		} else if (AC_SEND_READED_RESULT.equals(intentAction)) {
			// 消息已读情况监听（自己已读）
			String msgID = intent.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
			if (!TextUtils.isEmpty(msgID)) {
				// The false flag tells this own-read result apart from the send result above,
				// which passes true with the same kind of ID.
				listener.onReplaceMsg(msgID, false);
			}
		} else if (AC_RCV_USER_NOT_EXIST.equals(intentAction)) {
			// 发送消息接受用户不存在,错误回调
			listener.onReceiverNotExist();
		}

	}

}
