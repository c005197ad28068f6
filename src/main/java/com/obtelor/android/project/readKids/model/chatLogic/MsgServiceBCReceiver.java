/*
 * Receives the chat service's internal broadcasts and turns each action into follow-up work. New
 * messages are re-broadcast to list and detail receivers, sent again as an ordered notification
 * broadcast and posted on EventBus. The notification action builds and shows a system
 * notification. Send and read-receipt actions load the message by ID and hand it to
 * SendMessageQueue on the shared Connection. Associate messages are relayed by broadcast and
 * EventBus. createIntentFilter lists every action onReceive handles.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.db.dao.AssociateMessageModelDao;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.event.AssociateMessageEvent;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;
import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.Connection;

/**
 * 主Service广播接收处理类
 */
public class MsgServiceBCReceiver extends IBroadCastReceiver {
	/****************************************************************************
	 * 定义各类广播常量
	 ***************************************************************************/
	/** 有新的消息产生 */
	public final static String AC_NEW_MESSAGE = "^&8D@#$e_AC_NEW_MESSAGE"
			+ AC_SUFFER;

	/** 有消息被(对方)阅读 */
	public final static String AC_MESSAGE_READED = "^&8D@#$e_AC_MESSAGE_READED"
			+ AC_SUFFER;

	/** 消息发送 */
	public final static String AC_MESSAGE_SEND = "^&8D@#$e_ AC_MESSAGE_SEND"
			+ AC_SUFFER;

	/** 已读消息报告发送 */
	public final static String AC_READED_SEND = "^&8D@#$e_ AC_READED_SEND"
			+ AC_SUFFER;

	/** 群组通知广播 */
	public final static String AC_SHOW_NOTIFICATION = "^&8D@#$e_ AC_SHOW_NOTIFICATION"
			+ AC_SUFFER;

	/**
	 * 返回桌面
	 */
	public final static String AC_GO_DESKTOP = "^&8D@#$e_ AC_GO_DESKTOP"
			+ AC_SUFFER;

	/** 现场通知消息 */
	public final static String AC_NEW_ASSOCIATE_MSG = "^&8D@#$e_ AC_NEW_ASSOCIATE_MSG"
			+ AC_SUFFER;

	/**
	 * The service supplies string resources, configuration values and the notification sink. The
	 * connection is passed to SendMessageQueue.getInstance each time a message is queued.
	 */
	private final BeemService beemService;
	private final Connection connection;

	public MsgServiceBCReceiver(BeemService beemService, Connection connection) {
		this.beemService = beemService;
		this.connection = connection;
	}

	/**
	 * Also registers MsgUIBCReceiver.AC_MSG_RCV_NOTIFICATION, which onReceive itself sends for
	 * each new message, so the notification step comes back through this receiver.
	 */
	public IntentFilter createIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AC_NEW_MESSAGE);
		intentFilter.addAction(AC_NEW_ASSOCIATE_MSG);
		intentFilter.addAction(AC_MESSAGE_READED);
		intentFilter.addAction(AC_MESSAGE_SEND);
		intentFilter.addAction(AC_READED_SEND);
		intentFilter.addAction(AC_SHOW_NOTIFICATION);
		// This receiver listens at priority MIDDLE (900). Receivers of that ordered broadcast
		// registered with a higher priority get it first and can abort it before it arrives here.
		intentFilter.addAction(MsgUIBCReceiver.AC_MSG_RCV_NOTIFICATION);
		intentFilter.addAction(AC_GO_DESKTOP);

		// TODO 设置合适的优先级
		intentFilter.setPriority(ReceiverProperty.MIDDLE);
		return intentFilter;
	}

	/** 频道优先级 */
	public final static class ReceiverProperty {
		/** 如果同一时间多个接受者收到广播, 这个值大的接受者优先收到广播 */
		public final static int HIGH = 1000;
		/** 默认优先级 */
		public final static int MIDDLE = 900;
		/** 最低优先级 */
		public final static int LOWER = -1000;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every extra is keyed by a greenDAO column name, so senders must put the message ID,
		// nickname and JID under those same keys.
		String intentAction = intent.getAction();

		// 新的消息
		if (AC_NEW_MESSAGE.equals(intentAction)) {
			String fromNickName = intent
					.getStringExtra(MessageModelDao.Properties.FromNickName.columnName);
			String msgID = intent
					.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
			String msgFromJID = intent
					.getStringExtra(MessageModelDao.Properties.FromJID.columnName);

			LZL.e("++ 收到消息 msgID<%s> +++++++++ ", msgID);
			// 通知聊天列表更新数据
			Intent it11 = new Intent(Constant.CL_AC_NEW_MESSAGE);
			it11.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
			context.sendBroadcast(it11);

			// 通过Loader数据库查询方式
			Intent it12 = new Intent(Constant.LM_AC_NEW_MESSAGE);
			it12.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
			context.sendBroadcast(it12);

			// 消息到来通知
			Intent it13 = new Intent(MsgUIBCReceiver.AC_MSG_RCV_NOTIFICATION);
			it13.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
			it13.putExtra(MessageModelDao.Properties.FromNickName.columnName,
					fromNickName);
			it13.putExtra(MessageModelDao.Properties.FromJID.columnName,
					msgFromJID);

			// Ordered delivery passes the intent to receivers one by one in priority order. The
			// MessageRefreshEvent below is posted whether or not any of them aborts it.
			context.sendOrderedBroadcast(it13, null);

			MessageRefreshEvent event = new MessageRefreshEvent(1);
			EventBus.getDefault().post(event);
		} else if (MsgUIBCReceiver.AC_MSG_RCV_NOTIFICATION
				.equals(intentAction) || AC_GO_DESKTOP.equals(intentAction)) {

			// 显示新消息通知栏，点击后打开主界面的指定页
			String fromNickName = intent
					.getStringExtra(MessageModelDao.Properties.FromNickName.columnName);

			// A missing or empty nickname throws before the try below, so this exception is not
			// caught here and leaves onReceive. AC_GO_DESKTOP intents also need the nickname
			// extra.
			if (TextUtils.isEmpty(fromNickName)) {
				throw new IllegalArgumentException(
						"fromNickName is null???fromNickName = " + fromNickName);
			}

			try {
				// The main activity class and the tab index both come from FurtherControl
				// configuration. An unknown class or a non-numeric index throws inside the try,
				// which only prints the stack trace, so no notification is shown.
				Class<?> clazz = Class.forName(FurtherControl.getValue(
						beemService, "activity_main_fullname"));
				final CharSequence tickerText = fromNickName;
				final CharSequence musgBody = beemService
						.getString(R.string.coming_new_message);

				NotificationCompat.Builder b = new NotificationCompat.Builder(
						beemService);

				b.setSmallIcon(android.R.drawable.stat_notify_chat);

				b.setTicker(musgBody);

				b.setContentTitle(tickerText);
				b.setContentText(musgBody);
				// The request code is the current millisecond time cast to int, keeping only the
				// low 32 bits; for example, 4294967297 becomes 1. Different codes give separate
				// PendingIntents even with FLAG_UPDATE_CURRENT.
				int requestID = (int) System.currentTimeMillis();
				Intent chatIntent = new Intent(beemService, clazz);
				chatIntent.putExtra("indexPosition", Integer
						.parseInt(FurtherControl.getValue(beemService,
								"activity_main_linkedmanfragment_index")));

				// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
				// together with SINGLE_TOP reuses an existing main activity and delivers the
				// intent to it, instead of stacking a new one.
				chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				PendingIntent contentIntent = PendingIntent.getActivity(
						context, requestID, chatIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				b.setContentIntent(contentIntent);
				Notification notification = b.build();
				// AUTO_CANCEL removes the notification when tapped. The flags are assigned rather
				// than OR-ed, so any flags build() set are replaced.
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				// Because the ID is the fixed ChatsManager.notification_id, each new message
				// notification replaces the previous one instead of adding another.
				beemService.sendNotification(
						ChatsManager.notification_id,
						notification
						);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (AC_MESSAGE_READED.equals(intentAction)) {
			// The read report is relayed under the same msgID key to both the UI receiver and the
			// chat detail receiver.
			String msgID = intent
					.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
			// 通知ui层有消息已经被阅读
			Intent it = new Intent(MsgUIBCReceiver.AC_MESSAGE_READED);
			it.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
			context.sendBroadcast(it);
			// 也通知聊天详情层有消息已经被阅读
			Intent it12 = new Intent(Constant.AC_MESSAGE_READED);
			it12.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
			context.sendBroadcast(it12);
		} else if (AC_MESSAGE_SEND.equals(intentAction)) {
			// The message is reloaded from the database by ID. If no row is found, nothing is sent
			// and no contact is recorded.
			MessageModel mModel = MessageModelDaoImpl.query(intent
					.getStringExtra(MessageModelDao.Properties.MsgID.columnName));
			if (mModel != null) {
				LZL.i("SendMessage msgID<%s> from<%s> to<%s> body<%s>",
						mModel.getMsgID(), mModel.getFromNickName(),
						mModel.getToNickName(), mModel.getBody());

				// A LinkedContacts row is inserted only when the query finds none for this from,
				// to and owner JID triple, so repeated sends to the same contact add it once. The
				// new row gets a nanoTime ID, starts unassociated, and is stored before the
				// message is queued.
				String ownerJID = AccountManager.getInstance().getSelfJID();

				// 系统判断 关联信息
				if (LinkedContactsDaoImpl.query(
						new Property[]{LinkedContactsDao.Properties.FromJID,
								LinkedContactsDao.Properties.ToJID,
								LinkedContactsDao.Properties.OwnerJID},
						new String[]{mModel.getFromJID(), mModel.getToJID(),
								ownerJID}).size() == 0) {

					LinkedContacts linkedMan = new LinkedContacts();
					linkedMan.setFromJID(mModel.getFromJID());
					linkedMan.setToJID(mModel.getToJID());
					linkedMan.setId(System.nanoTime());
					// 创建所有者信息
					linkedMan.setOwnerJID(ownerJID);
					linkedMan.setIsAssociated(false);
					// 确定关联人列表
					GreenDaoHelper.getInstance().linkedContactsDao
							.insert(linkedMan);
				}
				SendMessageQueue.getInstance(connection).addSendMessage(mModel);
			}
		} else if (AC_READED_SEND.equals(intentAction)) {
			// The receipt is built from the stored message, so it keeps that message's ID and
			// JIDs. It goes through the same SendMessageQueue as ordinary messages.
			MessageModel messageModel = MessageModelDaoImpl.query(intent
					.getStringExtra(MessageModelDao.Properties.MsgID.columnName));
			MessageModelBuilder messageModelBuilder = new MessageModelBuilder();

			MessageModel newMsg = messageModelBuilder
					.createReadReceiptMessageModel(messageModel);
			SendMessageQueue.getInstance(connection).addSendMessage(newMsg);
		} else if (AC_NEW_ASSOCIATE_MSG.equals(intentAction)) {

			Intent new_associate_msg_intent = new Intent(
					Constant.AC_NEW_ASSOCIATE_MSG);

			// Associate messages use AssociateMessageModelDao's MsgID key both when reading this
			// intent and when relaying it.
			String msgID = intent
					.getStringExtra(AssociateMessageModelDao.Properties.MsgID.columnName);
			new_associate_msg_intent
					.putExtra(
							AssociateMessageModelDao.Properties.MsgID.columnName,
							msgID);

			context.sendBroadcast(new_associate_msg_intent);

			// The EventBus event carries code 0 and the message ID, alongside the broadcast above
			// for receivers that listen to intents.
			AssociateMessageEvent associateMessageEvent = new AssociateMessageEvent(0);
			associateMessageEvent.msgId = msgID;
			EventBus.getDefault().post(associateMessageEvent);
		}
	}
}
