/*
 * Builds a NoticeModel from an incoming XMPP Message. Packet ID, body and addresses come from the
 * message itself. The mime type and sender nickname come from the notice extension (element "x",
 * namespace "zhg:xmpp:notice"), and the creation time comes from the request extension. The voice
 * factory reuses it for these shared fields.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.service.MessageReqExtention;

import org.jivesoftware.smack.packet.Message;

public class NoticesClientTextFactory extends NoticesClientFactoryNew {

	@Override
	public NoticeModel createNoticeModel(Object... params) {
		// params[0] must be a Message, or the cast throws ClassCastException.
		Message message = (Message) params[0];

		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");

		MessageReqExtention msgReqExtention = NoticeManager.getReqEX(message);
		// Both extensions are required: a message lacking either makes a lookup return null and
		// the bean read throw NullPointerException.
		MessageReqExtention.ReqBean reqBean = (MessageReqExtention.ReqBean) msgReqExtention.getEXBean();

		MsgNoticeExtentionClientNew.ClientBean clientBean = (MsgNoticeExtentionClientNew.ClientBean) ncEX.getEXBean();


		NoticeModel notice = null;

			String id = message.getPacketID();
			String content = message.getBody();
			String fromJID = message.getFrom();
			String toJID = message.getTo();
			String type = clientBean.mime;
			String fromNickName = ncEX.getEXBean().getFromNickName();
			// The four unknown fields are always empty or zero, and msgtype is always 0 for client
			// notices.
			String unknow_1 = "";
			String unknow_2 = "";
			int unknow_3 = 0;
			int unknow_4 = 0;
			int msgtype = Integer.parseInt("0");
			String createTime = reqBean.timestamp;

			notice = new NoticeModel(id, content, fromJID, toJID, type,
					fromNickName, unknow_1, unknow_2, unknow_3, unknow_4,
					msgtype, createTime);

		return notice;
	}
	
	

}
