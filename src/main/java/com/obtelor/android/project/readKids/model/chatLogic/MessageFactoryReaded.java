/*
 * Handles read receipts (mime MSG_MIME_READ). Rather than building a new row, createMessage loads
 * the stored message named by the extension's msgid, sets IsRead to "true" and updates it.
 * dbOperation therefore forces createBlankList to false so the base class inserts nothing, and
 * uiThreadTask broadcasts AC_MESSAGE_READED with that message's id.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import android.content.Intent;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;

import org.jivesoftware.smack.packet.Message;

public class MessageFactoryReaded extends MessageFactory {
	@Override
	public MessageModel createMessage(Message message) {
		MsgNewExtention ex = (MsgNewExtention) message.getExtension("x", "zhg:xmpp:message");
		MsgNewExtention.MessageBean msgBean = (MsgNewExtention.MessageBean) ex.getEXBean();
		MessageModel oldMsg = MessageModelDaoImpl.query(msgBean.msgid);
		oldMsg.setIsRead("true");
		GreenDaoHelper.getInstance().msgModelDao.update(oldMsg);
		return oldMsg;
	}
	@Override
	public void uiThreadTask(BeemService service, final MessageModel msgModel) {
		Intent it = new Intent(MsgServiceBCReceiver.AC_MESSAGE_READED);
		it.putExtra(MessageModelDao.Properties.MsgID.columnName,
				msgModel.getMsgID());
		service.sendBroadcast(it);
	}
	@Override
	public void dbOperation(MessageModel msgModel, boolean createBlankList) {
		super.dbOperation(msgModel, false);
	}
	
}
