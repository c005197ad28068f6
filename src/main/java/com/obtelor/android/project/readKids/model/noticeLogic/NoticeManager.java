/*
 * Listens on the XMPP connection for headline messages and decides which ones are new notices. For
 * each message carrying a request extension, it sends back a receipt extension of the matching
 * flavor and then checks the notice database for the request id. Only messages with no existing
 * row go to NoticePacketHandler, together with the registered remote listeners and the connection.
 * It also serves the INoticeManager Binder interface, which adds and removes INoticeComingListener
 * callbacks and cancels the shared notification.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.os.RemoteCallbackList;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.service.MessageRCVExtension;
import com.obtelor.android.project.readKids.service.MessageRCVNewExtension;
import com.obtelor.android.project.readKids.service.MessageRCVOldExtension;
import com.obtelor.android.project.readKids.service.MessageReqExtention;
import com.obtelor.android.project.readKids.service.MessageReqNewExtension;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class NoticeManager extends INoticeManager.Stub implements PacketListener {
	/**
	 * String.hashCode is deterministic, so this id is the same on every run and deleteNotification
	 * can find the notification posted earlier.
	 */
	public static final int notification_id = "45lk54*&8dskjfa900^&55787%656"
			.hashCode();

	private BeemService beemService;
	private XmppConnectionAdapter connection;

	/**
	 * Holds listeners from other processes. The list is passed to NoticePacketHandler for each
	 * accepted notice.
	 */
	private final RemoteCallbackList<INoticeComingListener> mRemoteListeners = new RemoteCallbackList<INoticeComingListener>();

	public NoticeManager(XmppConnectionAdapter connection,
			BeemService beemService) {
		this.beemService = beemService;
		this.connection = connection;

		// Only headline messages reach processPacket. Chat and other message types are not
		// delivered to this listener.
		MessageTypeFilter pf = new MessageTypeFilter(Message.Type.headline);
		connection.getAdaptee().addPacketListener(this, pf);
	}

	@Override
	public void processPacket(Packet packet) {
		// The check also sends the receipt, so every request-bearing headline is acknowledged
		// whether or not it is handed on.
		if (isPacketAvaiable(packet)) {
			Message msg = (Message) packet;
			NoticePacketHandler.packetHandler(msg, beemService,
					mRemoteListeners, connection);
		}
	}

	/**
	 * Returns true only when the packet is a Message, has neither receipt extension, has a request
	 * extension, and the database holds no row with the request id. For example, a request whose
	 * id is already stored once still gets a receipt, but the count is 1, so the result is false.
	 */
	private final boolean isPacketAvaiable(Packet packet) {
		// 判断收到的消息中是否有回执
		boolean defeat = packet != null && packet instanceof Message;
		boolean isPacketAvaiable = false;
		if (defeat) {
			Message msg = (Message) packet;
			MessageRCVExtension rcvEX = getRCVEX(msg);
			if (rcvEX == null) {// 没有回执,查看是否有请求
				MessageReqExtention reqEX = getReqEX(msg);
				if (reqEX != null) {
					// 有请求则返回回执
					// 返回之前查看本地数据库中是否已经有了收到了相同ID的消息
					MessageReqExtention.ReqBean reqBean = (MessageReqExtention.ReqBean) reqEX.getEXBean();

					// 发送回执
					try {
						// The receipt goes to the address stored in shared preferences, comes from
						// the original recipient, and keeps the incoming message type. A failure
						// while building or sending it is only printed, and the duplicate check
						// below still runs.
						Message replyMsg = new Message();
						replyMsg.setTo(SharePreferenceParamsManager
								.getInstance().getMessageTo());
						replyMsg.setFrom(msg.getTo());
						replyMsg.setBody(" ");
						replyMsg.setType(msg.getType());
						replyMsg.addExtension(createRCVEX(reqEX));
						connection.getAdaptee().sendPacket(replyMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}

					NoticeMsgDB db = new NoticeMsgDB(beemService, null);
					int count = db.getCountByID(reqBean.id);
					if (count <= 0) {
						isPacketAvaiable = true;
					}
				}
			}
		}
		return isPacketAvaiable;
	}

	/**
	 * Tries the "r"/"zhg:xmpp:deadzone" extension first, then
	 * "request"/"hilink:message:extension". It returns null when neither is present.
	 */
	public static MessageReqExtention getReqEX(Message msg) {
		MessageReqExtention reqEX = (MessageReqExtention) msg.getExtension(
				"r", "zhg:xmpp:deadzone");
		if (reqEX == null) {
			reqEX = (MessageReqExtention) msg.getExtension(
					"request",
					"hilink:message:extension");
		}
		return reqEX;
	}
	
	/**
	 * Looks up the receipt extension under its two possible keys in the same order as getReqEX,
	 * and returns null if neither is present.
	 */
	public static MessageRCVExtension getRCVEX(Message msg) {
		MessageRCVExtension rcvEX = (MessageRCVExtension) msg.getExtension(
				"x",
				"zhg:xmpp:received");
		if (rcvEX == null) {
			rcvEX = (MessageRCVExtension) msg.getExtension(
					"received",
					"hilink:message:extension");
		}
		return rcvEX;
	}

	/**
	 * The receipt flavor follows the request: a MessageReqNewExtension gets a new-style receipt,
	 * and every other request gets the old style. Both copy the request's id, timestamp and type.
	 * RCVBean is an inner class, so a throwaway outer instance is created only to construct it.
	 */
	public static MessageRCVExtension createRCVEX(MessageReqExtention reqEX) {
		MessageReqExtention.ReqBean rb = (MessageReqExtention.ReqBean) reqEX.getEXBean();
		if (reqEX instanceof MessageReqNewExtension) {
			return new MessageRCVNewExtension(
					(new MessageRCVNewExtension()).new RCVBean(rb.id,
							rb.timestamp, rb.type));
		}else
			return new MessageRCVOldExtension(
					(new MessageRCVOldExtension()).new RCVBean(rb.id,
							rb.timestamp, rb.type));
		
	}

	/**
	 * A null listener is ignored.
	 */
	@Override
	public void addListener(INoticeComingListener listen) {
		if (listen != null)
			mRemoteListeners.register(listen);
	}

	@Override
	public void removeListener(INoticeComingListener listen) {
		if (listen != null)
			mRemoteListeners.unregister(listen);
	}

	@Override
	public void deleteNotification() {
		beemService.deleteNotification(notification_id);
	}
}
