/*
 * Turns an incoming Smack Message that carries the "x"/"zhg:xmpp:message" extension into a stored
 * MessageModel plus a UI broadcast. newMessageEX picks a MessageFactory for each message, then
 * runs createMessage, dbOperation and uiThreadTask in that order, because the last two work on the
 * model the first one built.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.db.model.MessageModel;

import org.jivesoftware.smack.packet.Message;

/**
 * 聊天包委托类
 */
public class ChatPacketHandler {

	private BeemService service;

	public ChatPacketHandler(BeemService service) {
		super();
		this.service = service;
	}

	public void packetHandler(Message msg) {
		if (newMessageEX(msg)) {
			
		}
	}

	/**
	 * 新消息处理过程集合
	 */
	private boolean newMessageEX(Message smackMSG) {
		/** 新消息扩展  */
		MsgNewExtention msgEX = (MsgNewExtention) smackMSG.getExtension("x", "zhg:xmpp:message");
		boolean receive = false;
		if (msgEX != null) {
			LZL.e("+++++++++++from<%s>,body<%s>+++++++++++", smackMSG.getFrom(), smackMSG.getBody());
			// The factory is chosen from the extension's mime and loginName, so each message gets
			// its own new factory instance.
			MessageFactory msgFactory = MessageFactory.createFactory(smackMSG);
			MessageModel msgModel = msgFactory.createMessage(smackMSG);
			//dialog窗口最新数据操作且通知界面刷新数据ListView
			msgFactory.dbOperation(msgModel, true);
			//需要更新UI线程任务(发送状态更新任务、发送单图语音消息更新任务、更新Contact未读消息数、通知消息界面有新消息到来)
			msgFactory.uiThreadTask(service,msgModel);
			// Reached only when the extension was present and all three factory steps returned
			// without throwing.
			receive = true;
		} 
		return receive;
	}
}
