/*
 * Base of a per-message strategy: createFactory reads the extension's mime and loginName and
 * returns a concrete factory, whose createMessage builds the MessageModel. The default dbOperation
 * inserts the model and ensures a LinkedContacts row; the default uiThreadTask broadcasts
 * AC_NEW_MESSAGE with the id, sender nickname and sender JID. Subclasses override only the steps
 * that differ.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.content.Intent;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import de.greenrobot.dao.Property;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public abstract class MessageFactory {

	public static MessageFactory createFactory(Message message) {
		// Expects the extension to be present; ChatPacketHandler calls this only after checking
		// for it.
		MsgNewExtention msgEX = (MsgNewExtention) message
				.getExtension("x", "zhg:xmpp:message");
		MsgNewExtention.MessageBean msgBean = (MsgNewExtention.MessageBean) msgEX.getEXBean();
		return createFactory(msgBean);
	}

	/**
	 * The order of the tests decides precedence: read receipt, then voice, then a non-empty
	 * loginName, else default. Example: mime MSG_MIME_VOICE with loginName "x" still gets
	 * MessageFactoryVoice wrapping MessageFactoryDF.
	 */
	private static MessageFactory createFactory(MsgNewExtention.MessageBean msgBean) {
		MessageFactory factory;
		if ("MSG_MIME_READ".equals(msgBean.mime)) {
			factory = new MessageFactoryReaded();
		} else if ("MSG_MIME_VOICE".equals(msgBean.mime)) {
			factory = new MessageFactoryVoice(new MessageFactoryDF());
		} else if (!ZHGUtils.isStringEmpty(msgBean.loginName)){
			//普通消息同时检查信息中是否包含了关联的登录名，有关联登录名就属于关注消息，需产生关注联系人
			factory = new MessageAssociateFactory();
		}else {
			factory = new MessageFactoryDF();
		}
		return factory;
	}

	public abstract MessageModel createMessage(Message message);

	/**
	 * 消息已处理，正在接收中
	 * 
	 * @param service
	 * @param msgModel
	 */
	public void uiThreadTask(BeemService service, final MessageModel msgModel) {
		// The extras use DAO column names as keys, so receivers read them back by those same
		// names.
		Intent it = new Intent(MsgServiceBCReceiver.AC_NEW_MESSAGE);
		it.putExtra(MessageModelDao.Properties.MsgID.columnName,
				msgModel.getMsgID());
		it.putExtra(MessageModelDao.Properties.FromNickName.columnName,
				msgModel.getFromNickName());
		it.putExtra(MessageModelDao.Properties.FromJID.columnName,
				msgModel.getFromJID());
		service.sendBroadcast(it);
	}

	/**
	 * 消息完全接收完毕，数据处理
	 * 
	 * @param msgModel
	 * @param createBlankList
	 */
	public void dbOperation(MessageModel msgModel, boolean createBlankList) {
		// 写入消息表
		if (createBlankList) {
			// With createBlankList false nothing is written at all; MessageFactoryReaded relies on
			// this because it has already updated its row.
			LZL.i("from<%s> mime<%s> body<%s>", msgModel.getFromNickName(),
					msgModel.getMime(), msgModel.getBody());
			try {
				// A failed insert is printed and swallowed, and the contact link below is still
				// written.
				GreenDaoHelper.getInstance().msgModelDao.insert(msgModel);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 写入联系人联接表
			String ownerJID = AccountManager.getInstance().getSelfJID();
			// Keeps one link per (FromJID, ToJID, OwnerJID). For group messages FromJID is the
			// group JID, so the link is per group, not per member.
			List<LinkedContacts> contacts = LinkedContactsDaoImpl
					.query(new Property[] { LinkedContactsDao.Properties.FromJID,
							LinkedContactsDao.Properties.ToJID,
							LinkedContactsDao.Properties.OwnerJID },
							new String[] { msgModel.getFromJID(), msgModel.getToJID(), ownerJID });
			if (contacts.size() == 0) {
				LinkedContacts linkedMan = new LinkedContacts();
				linkedMan.setId(System.nanoTime());
				linkedMan.setFromJID(msgModel.getFromJID());
				linkedMan.setToJID(msgModel.getToJID());		
				linkedMan.setOwnerJID(ownerJID);
				// false marks an ordinary link, as opposed to the associated ones written by
				// MessageAssociateFactory.
				linkedMan.setIsAssociated(false);
				GreenDaoHelper.getInstance().linkedContactsDao.insert(linkedMan);
			}
		}
	}
}
