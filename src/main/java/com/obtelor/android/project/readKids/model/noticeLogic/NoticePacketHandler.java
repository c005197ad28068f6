/*
 * Entry point for incoming messages that may carry a notice. packetHandler first tries the new
 * client notice extension: if it is present and its MIME type maps to a factory, that factory
 * builds a model, saves it and notifies the UI. Only when that does not happen does it try the
 * older web notice extension, whose factory processes the whole message itself.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.os.RemoteCallbackList;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;

import org.jivesoftware.smack.packet.Message;

/**
 * UI--Notice--入口
 */
public class NoticePacketHandler {

	private static boolean clientNew(Message message,
			BeemService service, RemoteCallbackList<INoticeComingListener> mRemoteListeners,
			XmppConnectionAdapter conn) {
		MsgNoticeExtentionClientNew ncEX = (MsgNoticeExtentionClientNew) message
				.getExtension("x", "zhg:xmpp:notice");
		if (ncEX != null) {
			NoticesClientFactory factory = (new NoticesClientTextFactory())
					.createNoticeFactory(message, service, mRemoteListeners);
			// Null means the MIME type is not one the new-protocol dispatcher knows, so the
			// message falls through to the old-format check.
			if (factory != null) {
				NoticeModel notice = factory.createNoticeModel(message, conn,
						service);
				LZL.i("" + notice);
				// Passing true asks the default dbOperation to save the notice; the read and reply
				// receipt factories override it to save nothing.
				factory.dbOperation(service, notice, true);
				factory.uiThreadTask(service, mRemoteListeners, notice);
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the "zhgwebnotice"/"net.braratia.webnotice" extension. The whole message is handed
	 * to that factory's own packetHandler.
	 */
	private static boolean officeOld(Message message,
			BeemService service, RemoteCallbackList<INoticeComingListener> mRemoteListeners,
			XmppConnectionAdapter conn) {
		MsgNoticeExtentionOfficeOld officeOld = (MsgNoticeExtentionOfficeOld) message
				.getExtension("zhgwebnotice",
						"net.braratia.webnotice");
		if (officeOld != null) {
			NoticesClientFactory factory = (new NoticesOfficeOldFactory())
					.createNoticeFactory(message, service, mRemoteListeners);
			factory.packetHandler(message, service, mRemoteListeners);
			return true;
		}
		return false;
	}

	public static void packetHandler(Message message,
			BeemService service, RemoteCallbackList<INoticeComingListener> mRemoteListeners,
			XmppConnectionAdapter conn) {
		if (clientNew(message, service, mRemoteListeners, conn)){
			
		}else if (!officeOld(message, service, mRemoteListeners,conn)){
			
		}
	}
	
	
}
