/*
 * Base for the notice factories. Subclasses pick a concrete factory for a message and turn the
 * message into a NoticeModel, then use the shared steps here to store it and tell the UI.
 * dbOperation saves only when asked. delete clears matching rows from both the notice and status
 * tables. uiThreadTask delivers the notice to registered remote listeners or, when there are none,
 * as a status bar notification plus app-wide events.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.NoticeMsgStatusDB;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.packet.Message;

public abstract class NoticesClientFactory {

	public abstract NoticesClientFactory createNoticeFactory(
			Message message, BeemService service,
			RemoteCallbackList<INoticeComingListener> mRemoteListeners);
	
	public abstract NoticeModel createNoticeModel(Object... obj);

	/**
	 * Used by factories that process a whole message themselves, such as the old web notice
	 * format.
	 */
	public abstract void packetHandler(Object... obj);
	
	public void dbOperation(final BeemService beemService, NoticeModel notice,boolean needSave) {
		if (needSave) {
			NoticeMsgDB noticeDB = new NoticeMsgDB(beemService, null);
			noticeDB.save(notice);
		}
	}

	/**
	 * The same condition is applied to both tables, so a notice and its status rows go together.
	 */
	public void delete(final BeemService beemService,
			final String delConditions) {
		NoticeMsgDB noticeDB = new NoticeMsgDB(beemService, null);
		noticeDB.delete(delConditions);
		NoticeMsgStatusDB noticeStatusDB = new NoticeMsgStatusDB(beemService,
				null);
		noticeStatusDB.delete(delConditions);
	}

	public void uiThreadTask(BeemService service, RemoteCallbackList<INoticeComingListener> mRemoteListeners,
			NoticeModel notice) {
		try {
			// beginBroadcast must be matched by finishBroadcast, which the finally block
			// guarantees even if delivery throws.
			int n = mRemoteListeners.beginBroadcast();
			if (n == 0) {
				try {
					@SuppressWarnings("rawtypes")
					Class clazz = Class.forName(FurtherControl.getValue(service,
							"activity_rcvnoticedetail_fullname"));
					CharSequence tickerText = notice.getFromNickName();
					CharSequence msgBody = service
							.getString(R.string.coming_notice_new_voice_message);

					Notification n2;
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							service);

					builder.setSmallIcon(android.R.drawable.stat_notify_chat);
					builder.setTicker(msgBody);
					builder.setContentTitle(tickerText);
					builder.setContentText(msgBody);
					// A per-time request code gives each notification its own PendingIntent, so
					// FLAG_UPDATE_CURRENT does not overwrite an earlier one's notice ID.
					int requestID = (int) System.currentTimeMillis();
					Intent chatIntent = new Intent(service, clazz);
					// put table_rcvnotice_id value
					chatIntent.putExtra("noticeID", notice.getId());
					chatIntent
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
							service, requestID, chatIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(contentIntent);
					n2 = builder.build();
					n2.flags = Notification.FLAG_AUTO_CANCEL
							| Notification.FLAG_SHOW_LIGHTS;
					service.sendNotification(NoticeManager.notification_id, n2);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(Constant.AC_NEW_NOTICES);
				service.sendBroadcast(intent);
				MessageRefreshEvent event = new MessageRefreshEvent(1);
				EventBus.getDefault().post(event);
			} else {
				// A RemoteException from one listener is caught inside the loop, so the others
				// still receive the notice.
				for (int i = 0; i < n; i++) {
					try {
						INoticeComingListener listener = mRemoteListeners
								.getBroadcastItem(i);
						listener.comingClientNewNotice(notice);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			// Sent whether or not any listener was registered.
			Intent it = new Intent(Constant.AC_RCV_NEW_CLIENT_NOTICE);
			it.putExtra("notice", notice);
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
