/*
 * Sends outgoing chat messages and read receipts to an HTTP endpoint from one background thread.
 * getInstance creates the single instance and builds the endpoint URL from the server part of the
 * login name, and the constructor starts the thread. addSendMessage feeds a bounded queue that
 * nextTask drains. sendMessage turns each message into form fields with a numeric type code and
 * posts them. A reply, a network error or being offline each end in an updateDB overload, which
 * writes the outcome to the message row and broadcasts an action handled by MsgUIBCReceiver.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.content.Intent;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.data.bean.BaseMessageResultData;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.util.StringUtils;

public class SendMessageQueue {

	private static Connection connection;
	private static Object obj = null;
	private static String sengMsgUrl = "";
	private static SendMessageQueue instance = null;

	/** 队列 */
	private BlockingQueue<MessageModel> queue;
	/** 终止 */
	private boolean isDone = false;

	public static SendMessageQueue getInstance(Connection con) {

		if (instance == null) {
			// Assigned before the constructor runs, so the send thread started there finds a
			// non-null lock object when it enters sendMessage.
			obj = new Object();
			synchronized (obj) {
				if (instance == null) {

					instance = new SendMessageQueue();
					// 发送消息的url
					sengMsgUrl = SharePreferenceParamsManager.getInstance().getWeburl(
							StringUtils.parseServer(AccountManager.getInstance().getLoginName()))
							+ "sendMessage";

				}
			}
		}
		connection = con;
		return instance;
	}

	/**
	 * Only drops the static references; the next getInstance builds a new queue, a new thread and
	 * a new URL.
	 */
	public static void releaseInstance() {
		instance = null;
		connection = null;
	}

	/**
	 * 私有构造函数
	 */
	private SendMessageQueue() {
		// Capacity 500: once the queue is full, put in addSendMessage blocks the caller until the
		// send thread takes an item.
		queue = new LinkedBlockingQueue<MessageModel>(500);
		// 启动线程
		sendThread.start();

	}

	private Thread sendThread = new Thread() {
		public void run() {
			sendMessage();
		}
	};

	/**
	 * 将一个任务添加到任务队列中去
	 * 
	 * @param sendMsg
	 */
	public void addSendMessage(MessageModel sendMsg) {
		if (!isDone) {
			try {
				LZL.i("sengMsgUrl = %s", sengMsgUrl);
				// The put happens outside the queue monitor; the notifyAll that follows takes the
				// monitor nextTask waits on, so a sleeping send thread wakes and polls again.
				queue.put(sendMsg);
				// 唤醒队列中等待的获取线程
				synchronized (queue) {
					queue.notifyAll();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下一个任务
	 * 
	 * @throws InterruptedException
	 */
	public MessageModel nextTask() throws InterruptedException {
		MessageModel msg = null;
		// poll and wait share one monitor with the notifyAll in addSendMessage, and the loop polls
		// again after every wake-up, so a spurious wake-up just waits again; an interrupt
		// propagates as InterruptedException.
		while (!isDone) {
			synchronized (queue) {
				msg = queue.poll();
				if (msg != null)
					break;
				queue.wait();
			}
		}
		return msg;
	}

	public void sendMessage() {

		while (!isDone) {
			// 串行
			synchronized (obj) {

				MessageModel msg = null;
				try {
					msg = nextTask();
				} catch (InterruptedException e1) {
					// On an interrupt msg stays null, so the else branch below breaks the loop and
					// the send thread ends.
					e1.printStackTrace();
				}

				if (msg != null) {

					final String msgMimeType = msg.getMime();
					final String msgID = msg.getMsgID();

					try {

						if (NetTool.isConnected(BeemApplication.getContext())) {

							HashMap<String, String> params = new HashMap<String, String>();

							// sender 与 receiver 按 toJID / fromJID 对调传递
							params.put("sender", msg.getToJID());
							params.put("nickname", msg.getToNickName());
							params.put("groupname", msg.getGroupName());
							params.put("receiver", msg.getFromJID());

							params.put("body", msg.getBody());
							params.put("messagetype", msg.getMessageType());
							params.put("msgid", msgID);
							params.put("width", "" + msg.getResWidth());
							params.put("height", "" + msg.getResHeight());
							params.put("length", "" + msg.getResLength());

							// Codes by MIME type: text 0, image 1, video 2, voice 3, face 4,
							// location 5, read receipt 98, anything else 99. Image, video and
							// voice send only the last path segment, so "/x/y/a.jpg" gives
							// "a.jpg", while a face sends the whole remote name.
							String mimeType = "99";
							if (msgMimeType.equals("MSG_MIME_TEXT"))// 文字
							{
								mimeType = "0";
							}
							else if (msgMimeType.equals("MSG_MIME_IMAGE"))// 图片
							{
								mimeType = "1";
								params.put("filename", new File(msg.getRemoteFileName()).getName());
							}
							else if (msgMimeType.equals("MSG_MIME_VIDEO"))// 视频
							{
								mimeType = "2";
								params.put("filename", new File(msg.getRemoteFileName()).getName());
							}
							else if (msgMimeType.equals("MSG_MIME_VOICE"))// 语音
							{
								mimeType = "3";
								params.put("filename", new File(msg.getRemoteFileName()).getName());
							}
							else if (msgMimeType.equals("MSG_MIME_FACE"))// 表情
							{
								mimeType = "4";
								params.put("filename", msg.getRemoteFileName());
							}
							else if (msgMimeType.equals("MSG_MIME_LOCATION"))
							{// 地理位置

								mimeType = "5";
								params.put("longitude", "" + msg.getLongitude());
								params.put("latitude", "" + msg.getLatitude());
							}
							else if (msgMimeType.equals("MSG_MIME_READ"))// 已读消息
							{
								mimeType = "98";
							}

							params.put("type", mimeType);// 消息类型

							LZL.i("SendMessage from<%s> to<%s> body<%s>", msg.getFromNickName()
									, msg.getToNickName(), msg.getBody());

							HttpUtils.getInstance().asyncPost(sengMsgUrl, params,
									new HttpResponseCallBack() {

										@Override
										public void onComplete(Exception e, String strResponse) {

											LZL.i("SendMessage result = %s ", strResponse);

											// A transport error keeps the local ID and marks the
											// message as failed through the four-argument
											// updateDB.
											if (e != null) {
												updateDB(msgID, msgID, "true", msgMimeType);
												// 发送消息失败
											} else {
												try {
												Gson versionGson = new Gson();
												BaseMessageResultData baseResultData = versionGson.fromJson(strResponse,
														BaseMessageResultData.class);
												// Success passes the server's new ID and send time,
												// which becomes the timestamp. A refusal passes the
												// server's msgid in the time slot, where an empty
												// value sets fail type 2 and any other value sets
												// fail type 1.
												if ("true".equals(baseResultData.getStatus())) {
													String newMsgId = baseResultData.getResultData().getMsgid();
													String sendertime = baseResultData.getResultData().getSendertime();
													updateDB(msgID, newMsgId, "false", msgMimeType, sendertime);

												} else {
													String msgid = baseResultData.getResultData().getMsgid();
													updateDB(msgID, msgID, "true", msgMimeType, msgid);
												}
												} catch (Exception ex) {
													// Catches malformed JSON or a missing result object
													// and records the send as failed.
													ex.printStackTrace();
													updateDB(msgID, msgID, "true", msgMimeType);
												}

											}

										}
									});

						}
						else
						{
							// Offline: no request is made and the message is marked as failed at
							// once.
							updateDB(msg.getMsgID(), msg.getMsgID(), "true", msgMimeType);
						}
					} catch (Exception e) {
						e.printStackTrace();
						updateDB(msg.getMsgID(), msg.getMsgID(), "true", msgMimeType);
						// 发送消息失败
					}
				}
				// 未取到任务，退出当前线程
				else
				{
					// Reached when nextTask returns null, after an interrupt or once isDone is
					// set.
					break;
				}
			}
		}

	}

	/**
	 * Records an outcome that has no server reply. For a normal message it loads the row by the
	 * old ID, stores the new ID and the error flag, clears the sending state, saves the row and
	 * broadcasts AC_SEND_RESULT with the new ID. An empty new ID instead marks an error and also
	 * broadcasts AC_RCV_USER_NOT_EXIST. Callers here pass the same ID twice, so that branch is
	 * reached only when the original ID is empty.
	 */
	private void updateDB(String oldMsgID, String newMsgID, String isError, String mimeType) {

		LZL.i("SendMessage oldID<%s> newID<%s> isError<%s>,mimeType<%s>", oldMsgID, newMsgID, isError,
				mimeType);

		if (!mimeType.equals("MSG_MIME_READ")) {
			MessageModel message = MessageModelDaoImpl.query(oldMsgID);

			if (!TextUtils.isEmpty(newMsgID)) {
				message.setMsgID(newMsgID);
				message.setIsError(isError);
			} else {
				// 接收用户不存在，发送者和接受者展现错误信息
				message.setIsError("true");
				Intent it = new Intent(MsgUIBCReceiver.AC_RCV_USER_NOT_EXIST);
				BeemApplication.getContext().sendBroadcast(it);
			}
			message.setIsSending("false");// 关闭等待状态
			GreenDaoHelper.getInstance().msgModelDao.update(message);

			Intent it = new Intent(MsgUIBCReceiver.AC_SEND_RESULT);
			it.putExtra(MessageModelDao.Properties.MsgID.columnName, newMsgID);
			BeemApplication.getContext().sendBroadcast(it);
		}
		else
		{
			// 发送已读成功
			if (!isError.equals("true")) {
				MessageModel message = MessageModelDaoImpl.query(oldMsgID);
				message.setIsRead("true");
				message.setUnReadStatisticsFlag(1);// 更新未读统计标志
				GreenDaoHelper.getInstance().msgModelDao.update(message);
			}

			// 自己已读后发出广播，通知已读界面刷新
			Intent it = new Intent(MsgUIBCReceiver.AC_SEND_READED_RESULT);
			it.putExtra(MessageModelDao.Properties.MsgID.columnName, oldMsgID);
			BeemApplication.getContext().sendBroadcast(it);
		}

	}

	/**
	 * Same flow as the four-argument version, used when the server replied. The last argument is
	 * the send time when isError is "false" and the server's msgid when it is "true". For example,
	 * a success with time T stores the new ID, error "false" and timestamp T.
	 */
	private void updateDB(String oldMsgID, String newMsgID, String isError,
			String mimeType, String sendertimeormsgid) {

		LZL.i("SendMessage oldID<%s> newID<%s> isError<%s>,mimeType<%s>", oldMsgID, newMsgID, isError,
				mimeType);

		if (!mimeType.equals("MSG_MIME_READ")) {
			// 更新时间戳
			MessageModel message = MessageModelDaoImpl.query(oldMsgID);

			// A successful reply with an empty msgid lands in the else branch and is treated as a
			// missing receiver.
			if (!TextUtils.isEmpty(newMsgID)) {
				message.setMsgID(newMsgID);
				message.setIsError(isError);

				if (isError.equals("false")) {
					message.setTimeStamp(sendertimeormsgid);
				} else if (isError.equals("true")) {
					if (sendertimeormsgid.equals("")) {
						message.setFail_type("2");
					} else {
						message.setFail_type("1");
					}
				}
			} else {
				// 接收用户不存在，发送者和接受者展现错误信息
				message.setIsError("true");
				Intent it = new Intent(MsgUIBCReceiver.AC_RCV_USER_NOT_EXIST);
				BeemApplication.getContext().sendBroadcast(it);
			}
			message.setIsSending("false");// 关闭等待状态
			GreenDaoHelper.getInstance().msgModelDao.update(message);

			Intent it = new Intent(MsgUIBCReceiver.AC_SEND_RESULT);
			it.putExtra(MessageModelDao.Properties.MsgID.columnName, newMsgID);
			BeemApplication.getContext().sendBroadcast(it);
		}
		else
		{
			// 发送已读成功
			if (!isError.equals("true")) {
				MessageModel message = MessageModelDaoImpl.query(oldMsgID);
				message.setIsRead("true");
				message.setUnReadStatisticsFlag(1);// 更新未读统计标志
				GreenDaoHelper.getInstance().msgModelDao.update(message);
			}

			// 自己已读后发出广播，通知已读界面刷新
			Intent it = new Intent(MsgUIBCReceiver.AC_SEND_READED_RESULT);
			it.putExtra(MessageModelDao.Properties.MsgID.columnName, oldMsgID);
			BeemApplication.getContext().sendBroadcast(it);
		}

	}
}
