/*
 * Handles reply receipts of the new notice protocol. createNoticeModel records in the status table
 * that the sender replied to the referenced notice, with the receipt's timestamp, reply text and
 * reply mode. It then increments that notice's reply count and returns a model holding only the
 * notice ID. Nothing is saved to the notice table for the receipt, and uiThreadTask notifies
 * listeners and broadcasts the replied notice ID without a status bar notification.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.NoticeMsgStatusDB;
import com.obtelor.android.project.readKids.service.MessageReqExtention;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class NoticesClientReplyFactory extends NoticesClientFactoryNew {

	@Override
	public NoticeModel createNoticeModel(Object... obj) {
		Message message=(Message) obj[0];
		// Expects the message at index 0 and the service at index 2, as the packet handler passes
		// them.
		BeemService service=(BeemService) obj[2];
		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");
		MessageReqExtention requestExtention = NoticeManager
				.getReqEX(message);
		MessageReqExtention.ReqBean reqBean = (MessageReqExtention.ReqBean) requestExtention
				.getEXBean();
		MsgNoticeExtentionClientNew.ClientBean clientBean= (MsgNoticeExtentionClientNew.ClientBean)ncEX
				.getEXBean();
		NoticeStatusModel nsm = new NoticeStatusModel();
		nsm.setId(clientBean.readReplyID);
		nsm.setIsReply("true");
		nsm.setReplyTime(reqBean.timestamp);
		nsm.setReplyContent(clientBean.replyContent);
		// The sender is stored as the user part of its address only.
		nsm.setToJID(StringUtils.parseName(message.getFrom()));
		nsm.setReplyMode(clientBean.replyMode);
		NoticeMsgStatusDB ntstatus = new NoticeMsgStatusDB(
				service, null);
		ntstatus.updateReplyed(nsm);
		
		NoticeMsgDB noticeDB = new NoticeMsgDB(
				service, null);
		noticeDB.updateReplyCount(clientBean.readReplyID);
		//------------------------------以上档---非重要的Message依赖处理
		NoticeModel nm = new NoticeModel();
		nm.setId(clientBean.readReplyID);
		return nm;
	}
	
	@Override
	public void dbOperation(BeemService beemService,
			NoticeModel notice,boolean needSave) {
		// Saving is switched off whatever the argument, so the receipt never appears as a new
		// notice.
		super.dbOperation(beemService,notice, false);
	}

	@Override
	public void uiThreadTask(BeemService service,
			RemoteCallbackList<INoticeComingListener> mRemoteListeners,
			NoticeModel notice) {
		try {
			int n = mRemoteListeners.beginBroadcast();
			if (n != 0) {
				for (int i = 0; i < n; i++) {
					try {
						INoticeComingListener listener = mRemoteListeners
								.getBroadcastItem(i);
						listener.noticeISReplyed(notice.getId());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			// Broadcast whether or not any remote listener is registered.
			Intent it = new Intent(Constant.AC_RCV_REPLY_RECEIPTS);
			it.putExtra("noticeid", notice.getId());
			service.sendBroadcast(it);
		} finally {
			try {
				mRemoteListeners.finishBroadcast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
