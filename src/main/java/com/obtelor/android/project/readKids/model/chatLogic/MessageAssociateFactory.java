/*
 * Factory for incoming messages whose extension carries a non-empty loginName. Every step depends
 * on the has_assocate_account_further feature flag: when it is off, createMessage returns null and
 * the other two steps do nothing. When it is on, the message goes to the associate-message table
 * instead of the normal message table, an associated LinkedContacts row is ensured, and an
 * AC_NEW_ASSOCIATE_MSG broadcast carries only the MsgID.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.content.Intent;
import android.content.res.Resources;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.db.dao.AssociateMessageModelDao;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.model.AssociateMessageModel;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeManager;
import com.obtelor.android.project.readKids.service.MessageReqExtention;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class MessageAssociateFactory extends MessageFactory {

	/**
	 * Set in createMessage and read in dbOperation for the login name, so createMessage must run
	 * first on the same instance; since a new factory is made per message, it never spans two
	 * messages.
	 */
	private MsgNewExtention.MessageBean msgBean;
	@Override
	public MessageModel createMessage(Message message) {
		MessageModel msgModel = null;
		if (FurtherControl.hasFurther(BeemApplication.getContext(),
				"has_assocate_account_further")) {
			MsgNewExtention ex = (MsgNewExtention) message
					.getExtension("x", "zhg:xmpp:message");
			msgBean = (MsgNewExtention.MessageBean) ex.getEXBean();
			MessageReqExtention reqEX = NoticeManager
					.getReqEX(message);
			// The REQ extension is present here because ChatsManager refuses packets without it.
			MessageReqExtention.ReqBean bean = (MessageReqExtention.ReqBean) reqEX.getEXBean();
			msgModel = new MessageModel();
			msgModel.setIsForward(0);
			msgModel.setMsgID(bean.id);
			msgModel.setMime(msgBean.mime);
			msgModel.setBody(message.getBody());
			msgModel.setVoice_isread("false");
			Resources res = BeemApplication.getContext().getResources();
			// Media mimes get a localized placeholder in place of the raw body; any other mime
			// keeps message.getBody().
			if ("MSG_MIME_IMAGE".equals(msgBean.mime))			
				msgModel.setBody(res.getString(R.string.coming_new_image_message));
			else if ("MSG_MIME_FACE".equals(msgBean.mime))			
				msgModel.setBody(res.getString(R.string.coming_new_sticker_message));
			else if ("MSG_MIME_VIDEO".equals(msgBean.mime))			
				msgModel.setBody(res.getString(R.string.coming_new_video_message));
			else if ("MSG_MIME_VOICE".equals(msgBean.mime))			
				msgModel.setBody(res.getString(R.string.coming_new_voice_message));
			// MessageType "1" marks one-to-one and "2" group chat; no other type gets past
			// ChatsManager's filter.
			if (message.getType() == Message.Type.chat) {
				msgModel.setMessageType("1");
				msgModel.setFromJID(message.getFrom());
			} else if (message.getType() == Message.Type.groupchat) {
				msgModel.setMessageType("2");
				String msgFrom = message.getFrom();
				int p = msgFrom.lastIndexOf("/");// <String>@<HOST> is "/"
												// index.
				String senderJID = msgFrom.substring(0, p);
				msgModel.setFromJID(senderJID);
			}
			msgModel.setFromNickName(msgBean.nickNameEX);
			msgModel.setToJID(message.getTo());
			msgModel.setToNickName(AccountManager.getInstance()
					.getSelfDisplayName());
			// The timestamp comes from the REQ extension, not from the local clock.
			msgModel.setTimeStamp(bean.timestamp);
		}
		return msgModel;
	}

	@Override
	public void uiThreadTask(BeemService service, final MessageModel msgModel) {
		// Receivers get only the MsgID and must look the rest up in the associate table.
		if (FurtherControl.hasFurther(BeemApplication.getContext(),
				"has_assocate_account_further")) {
			Intent it = new Intent(MsgServiceBCReceiver.AC_NEW_ASSOCIATE_MSG);
			it.putExtra(AssociateMessageModelDao.Properties.MsgID.columnName,
					msgModel.getMsgID());
			service.sendBroadcast(it);
		}
	}

	/***
	 * @category 本动作在接收线程中被处理
	 */
	@Override
	public void dbOperation(MessageModel msgModel, boolean createBlankList) {
		// createBlankList is not consulted, and there is no try/catch around the insert, so an
		// exception here travels up through ChatPacketHandler.
		if(FurtherControl.hasFurther(BeemApplication.getContext(),
				"has_assocate_account_further")){
			String ownerJID = AccountManager.getInstance().getSelfJID();
			AssociateMessageModel assMsgModel = new AssociateMessageModel();
			assMsgModel.setBody(msgModel.getBody());
			assMsgModel.setFromJID(msgModel.getFromJID());
			assMsgModel.setFromNickName(msgModel.getFromNickName());
			assMsgModel.setIsRead(false);
			assMsgModel.setMessageType(msgModel.getMessageType());
			assMsgModel.setMime(msgModel.getMime());
			assMsgModel.setMsgID(msgModel.getMsgID());
			assMsgModel.setOwnerJID(ownerJID);
			assMsgModel.setTimeStamp(msgModel.getTimeStamp());
			assMsgModel.setToJID(msgModel.getToJID());
			assMsgModel.setToNickName(msgModel.getToNickName());
			assMsgModel.setLoginname(msgBean.loginName);
			GreenDaoHelper.getInstance().associateMessageModelDao
			.insert(assMsgModel);
			
			// IsAssociated TRUE is part of the match, so a plain link written by the base
			// dbOperation for the same from, to and owner does not stop an associated row from
			// being added.
			List<LinkedContacts> contacts = LinkedContactsDaoImpl
					.query(new Property[] { LinkedContactsDao.Properties.FromJID,
							LinkedContactsDao.Properties.ToJID,
							LinkedContactsDao.Properties.OwnerJID,
							LinkedContactsDao.Properties.IsAssociated },
							new Object[] { msgModel.getFromJID(), msgModel.getToJID(), ownerJID,Boolean.TRUE });
			if (contacts.size() == 0) {
				LinkedContacts linkedMan = new LinkedContacts();
				// The id comes from System.nanoTime rather than from a database sequence.
				linkedMan.setId(System.nanoTime());
				linkedMan.setFromJID(msgModel.getFromJID());
				linkedMan.setToJID(msgModel.getToJID());		
				linkedMan.setOwnerJID(ownerJID);
				linkedMan.setIsAssociated(true);
				GreenDaoHelper.getInstance().linkedContactsDao.insert(linkedMan);
			}
		}
	}

}
