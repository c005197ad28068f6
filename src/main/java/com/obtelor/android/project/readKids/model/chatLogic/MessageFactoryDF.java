/*
 * Default factory that turns an incoming Smack message and its message and REQ extensions into a
 * new received MessageModel; MessageFactoryVoice reuses it. It keeps the base dbOperation and
 * uiThreadTask unchanged.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.content.res.Resources;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeManager;
import com.obtelor.android.project.readKids.service.MessageReqExtention;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class MessageFactoryDF extends MessageFactory {
	@Override
	public MessageModel createMessage(Message message) {
		MsgNewExtention ex = (MsgNewExtention) message
				.getExtension("x", "zhg:xmpp:message");
		MsgNewExtention.MessageBean msgBean = (MsgNewExtention.MessageBean) ex.getEXBean();
		MessageReqExtention reqEX = NoticeManager
				.getReqEX(message);
		MessageReqExtention.ReqBean bean = (MessageReqExtention.ReqBean) reqEX.getEXBean();
		MessageModel msgModel = new MessageModel();
		msgModel.setIsForward(0);
		// MsgID and TimeStamp come from the REQ extension; mime, names and media fields come from
		// the message extension.
		msgModel.setMsgID(bean.id);
		msgModel.setMime(msgBean.mime);
		msgModel.setBody(message.getBody());
		msgModel.setVoice_isread("false");
		Resources res = BeemApplication.getContext().getResources();
		// Media mimes replace the body with a localized placeholder; other mimes keep the raw
		// body.
		if ("MSG_MIME_IMAGE".equals(msgBean.mime))			
			msgModel.setBody(res.getString(R.string.coming_new_image_message));
		else if ("MSG_MIME_FACE".equals(msgBean.mime))			
			msgModel.setBody(res.getString(R.string.coming_new_sticker_message));
		else if ("MSG_MIME_VIDEO".equals(msgBean.mime))			
			msgModel.setBody(res.getString(R.string.coming_new_video_message));
		else if ("MSG_MIME_VOICE".equals(msgBean.mime))			
			msgModel.setBody(res.getString(R.string.coming_new_voice_message));
		// For one-to-one chat the sender fills both FromJID and GroupMemberJID, and GroupName
		// holds the sender's nickname.
		if (message.getType() == Message.Type.chat) {
			msgModel.setMessageType("1");
			msgModel.setFromJID(message.getFrom());
			msgModel.setGroupMemberJID(message.getFrom());
			msgModel.setGroupName(msgBean.nickNameEX);
		} else if (message.getType() == Message.Type.groupchat) {
			msgModel.setMessageType("2");
			String msgFrom = message.getFrom();
			int p = msgFrom.lastIndexOf("/");// <String>@<HOST> is "/" index.
			String groupJID = msgFrom.substring(0, p);
			String senderJID = msgFrom.substring(p + 1) + "@"
					+ StringUtils.parseServer(message.getTo());
			msgModel.setFromJID(groupJID);
			msgModel.setGroupMemberJID(senderJID);
			msgModel.setGroupName(msgBean.groupName);
		}
		msgModel.setFromNickName(msgBean.nickNameEX);
		msgModel.setToJID(message.getTo());
		msgModel.setToNickName(AccountManager.getInstance()
				.getSelfDisplayName());
		// "0" marks received; the status flags are strings that all start as "false".
		msgModel.setSendOrRcv("0");// 接收方向
		msgModel.setTimeStamp(bean.timestamp);
		msgModel.setIsError("false");
		msgModel.setIsRead("false");
		msgModel.setIsSending("false");
		msgModel.setResLength(msgBean.resLength);
		msgModel.setResHeight(msgBean.resHeight);
		msgModel.setResWidth(msgBean.resWidth);
		msgModel.setRemoteFileName(msgBean.remoteFileName);
		msgModel.setLatitude(msgBean.latitude);
		msgModel.setLocation(msgBean.location);
		msgModel.setLongitude(msgBean.longitude);
		return msgModel;
	}

}
