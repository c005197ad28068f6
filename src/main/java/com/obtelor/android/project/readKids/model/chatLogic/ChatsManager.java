/*
 * Listens on the XMPP connection for chat and groupchat messages, filters them, and hands the
 * accepted ones to ChatPacketHandler. The constructor registers both an Android broadcast receiver
 * and the packet listener, and destory removes both. isPacketAvaiable also replies with a receipt
 * to the server before it runs the own-echo and duplicate checks, so a receipt goes out even for
 * messages it then rejects.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeManager;
import com.obtelor.android.project.readKids.service.MessageRCVExtension;
import com.obtelor.android.project.readKids.service.MessageReqExtention;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import de.greenrobot.dao.Property;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 聊天MessageReceiveListener实现处理类 对应多个聊天框功能
 * 
 */
public class ChatsManager implements PacketListener {
	/**
	 * String.hashCode is fixed by the Java spec, so this id is the same on every run and device.
	 */
	public final static int notification_id = ("@$%$^*())__+df&*%^#$")
			.hashCode();
	private final XmppConnectionAdapter connection;
	private final BeemService service;
	private final MsgServiceBCReceiver receiver;
	private final ChatPacketHandler packHandler;

	public ChatsManager(BeemService service, XmppConnectionAdapter connection) {
		super();
		this.connection = connection;
		this.service = service;
		this.receiver = new MsgServiceBCReceiver(service,
				this.connection.getAdaptee());
		// The receiver stays registered until destory unregisters it.
		service.registerReceiver(receiver, receiver.createIntentFilter());
		// add incomming message listener
		MessageTypeFilter mf1 = new MessageTypeFilter(Message.Type.chat);
		MessageTypeFilter mf2 = new MessageTypeFilter(Message.Type.groupchat);
		// Only chat and groupchat pass; normal, headline and error messages never reach
		// processPacket.
		OrFilter orFilter = new OrFilter(mf1, mf2);
		this.connection.getAdaptee().addPacketListener(this, orFilter);
		this.packHandler = new ChatPacketHandler(service);
	}

	/**
	 * Undoes both registrations made in the constructor.
	 */
	public void destory() {
		this.connection.getAdaptee().removePacketListener(this);
		if (receiver != null)
			service.unregisterReceiver(receiver);
	}

	@Override
	public void processPacket(Packet paramPacket) {
		if (isPacketAvaiable(paramPacket) == false)
			return;
		Message recivePacket = (Message) paramPacket;
		this.packHandler.packetHandler(recivePacket);
	}

	/**
	 * 服务器推送的聊天相关包可用性允许检测
	 * 
	 * @return true 可用，false不可用
	 */
	private boolean isPacketAvaiable(Packet paramPacket) {
		// The order matters: a packet with an RCV extension is itself a receipt and is refused
		// before any reply, so receipts never trigger receipts; a packet without a REQ extension
		// has no id to acknowledge and is refused too.
		if (paramPacket == null || paramPacket instanceof Message == false)
			return false;
		Message smackMsg = (Message) paramPacket;
		MessageRCVExtension rcvEX = NoticeManager.getRCVEX(smackMsg);
		if (rcvEX != null)
			return false;

		MessageReqExtention reqEX = NoticeManager.getReqEX(smackMsg);
		if (reqEX == null)
			return false;
		MessageReqExtention.ReqBean bean = (MessageReqExtention.ReqBean) reqEX
				.getEXBean();
		// The receipt goes to the messageTo address stored in shared preferences, not to the
		// sender, and reuses the incoming type; any failure is only printed and the message is
		// still checked further.
		try {
			// 响应常规EX RCV,给服务器
			Message reqRcvMsg = new Message();
			String messageTo = SharePreferenceParamsManager.getInstance().getMessageTo();
			reqRcvMsg.setTo(messageTo);

			/**以下需修改，针对群聊=====*/
			reqRcvMsg.setFrom(smackMsg.getTo());
			reqRcvMsg.setBody(" ");
			reqRcvMsg.setType(smackMsg.getType());
			reqRcvMsg.addExtension(NoticeManager.createRCVEX(reqEX));
			this.connection.getAdaptee().sendPacket(reqRcvMsg);
			LZL.e("++++++++ 盲区回执处理  +++++++++++");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 群聊情况下，如果是自己发送出去的消息，则不做其他处理。(服务器会将该消息转发给自己)
		if (smackMsg.getType() == Message.Type.groupchat) {
			String from = smackMsg.getFrom();
			String selfJID = smackMsg.getFrom().substring(
					from.lastIndexOf("/") + 1, from.length());
			String ownJID = AccountManager.getInstance().getSelfJID();
			// An empty resource (from ending in "/") is never treated as self.
			if (selfJID.length() > 0
					&& (ownJID.equals(selfJID)
							|| ownJID.startsWith(selfJID + "@")
							|| ownJID.startsWith(selfJID + "/"))) {
				LZL.e("++++++++ 收到自己发出的消息了 +++++++++++" + bean.id);
				return false;
			}
		}
		// A stored row with our own JID as ToJID and the same MsgID means this id was already
		// saved, so the redelivery is dropped after its receipt has been sent.
		List<MessageModel> list = MessageModelDaoImpl
				.query(new Property[] { MessageModelDao.Properties.ToJID,
						MessageModelDao.Properties.MsgID }, new String[] {
						AccountManager.getInstance().getSelfJID(), bean.id });
		if (list != null && list.size() > 0) {
			LZL.e("++++++++ 收到重复的消息了" + "+++++++++++" + bean.id);
			return false;
		}

		return true;
	}
}
