/*
 * Handles old-style office notices carried in the "zhgwebnotice" / "net.braratia.webnotice"
 * extension. packetHandler fills that extension's NoticeModelOffice bean with the request id,
 * timestamp and message body, saves it through OfficeNoticeQuery, then passes it to uiThreadTask.
 * With no remote listener registered, uiThreadTask posts a system notification that opens a detail
 * activity named in FurtherControl, then sends a broadcast and an EventBus refresh. Otherwise it
 * hands the notice to each listener's comingOfficeNew. createNoticeFactory returns this instance
 * and createNoticeModel returns null, so packetHandler is the working entry point.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.service.MessageReqExtention;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.packet.Message;

public class NoticesOfficeOldFactory extends NoticesClientFactory {

	@Override
	public NoticesClientFactory createNoticeFactory(Message message,
			BeemService service,
			RemoteCallbackList<INoticeComingListener> mRemoteListeners) {
		// The factory is its own handler, so no per-message instance is created.
		return this;
	}

	@Override
	public NoticeModel createNoticeModel(Object... params) {
		// No model is built here; packetHandler takes the bean straight from the extension
		// instead.
		return null;
	}

	@Override
	public void packetHandler(Object... params) {

		// params must be, in order, the Message, the BeemService and the remote listener list.
		Message message = (Message) params[0];
		BeemService service = (BeemService) params[1];
		RemoteCallbackList<INoticeComingListener> mRemoteListeners = (RemoteCallbackList<INoticeComingListener>) params[2];

		MsgNoticeExtentionOfficeOld officeOldEX = (MsgNoticeExtentionOfficeOld) message
				.getExtension("zhgwebnotice", "net.braratia.webnotice");
		MessageReqExtention reqEX = NoticeManager.getReqEX(message);
		MessageReqExtention.ReqBean reqBean = (MessageReqExtention.ReqBean) reqEX.getEXBean();

		NoticeModelOffice officeOldBean = (NoticeModelOffice) officeOldEX
				.getEXBean();

		// Id and creation time come from the request extension, not from the office extension.
		officeOldBean.setId(reqBean.id);
		officeOldBean.setCreateTime(reqBean.timestamp);
		officeOldBean.setBody(message.getBody());
		// The sender nickname shown in the notification is the bean's own nickname field.
		officeOldBean.setFromNickName(officeOldBean.nickname);

		// A failed save is only printed; the notice is still delivered below.
		try {

			OfficeNoticeQuery officeDB = new OfficeNoticeQuery(service, null);
			officeDB.save(officeOldBean);

			LZL.e("offcie---->%s", officeOldBean.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		uiThreadTask(service, mRemoteListeners, officeOldBean);

	}

	@Override
	public void uiThreadTask(BeemService service,
			RemoteCallbackList<INoticeComingListener> mRemoteListeners,
			NoticeModel notice) {

		int N = 0;

		try {
			// beginBroadcast is paired with finishBroadcast in the finally block, which must run
			// even when this block fails.
			N = mRemoteListeners.beginBroadcast();
			// Zero registered listeners leads to a system notification; otherwise each listener is
			// called directly.
			if (N == 0) {

				Intent chatIntent = null;

				// NORMAL office notices open the card-notice detail activity, and all other
				// msgtypes open the office detail activity. A notice that is not a
				// NoticeModelOffice also opens office detail. If Class.forName fails, control
				// jumps to the ClassNotFoundException catch, which skips the notification and the
				// final broadcast.
				if (notice instanceof NoticeModelOffice) {
					NoticeModelOffice noticeModelOffice = (NoticeModelOffice) notice;

					/**
					 * 普通
					 */
					if (noticeModelOffice.msgtype.equals("NORMAL")) {

						// 跳转卡片通知详情
						Class<?> c = Class
								.forName(FurtherControl
										.getValue(
												service,
												"activity_rcvcardnoticedetail_fullname"));
						chatIntent = new Intent(service, c);
						chatIntent.putExtra("noticeID", notice.getId());
					}

					/**
					 * 新式
					 */
					else {
						// 跳转office通知详情
						Class<?> c = Class
								.forName(FurtherControl
										.getValue(
												service,
												"activity_rcvofficenoticedetail_fullname"));
						chatIntent = new Intent(service, c);
						chatIntent.putExtra("noticeID", notice.getId());
					}

				}

				else {
					// 跳转office-通知
					Class<?> c = Class
							.forName(FurtherControl
									.getValue(
											service,
											"activity_rcvofficenoticedetail_fullname"));
					chatIntent = new Intent(service, c);
					chatIntent.putExtra("noticeID", notice.getId());
				}

				
				
				CharSequence fromUserString = notice.getFromNickName();
				// The text is the "new voice message" string resource whatever the notice type.
				CharSequence messageText = service
						.getString(R.string.coming_notice_new_voice_message);

				// setFlags replaces the whole flag set, so these flags are overwritten by the
				// later call before the PendingIntent is built.
				chatIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						service);
				builder.setSmallIcon(android.R.drawable.stat_notify_chat);
				builder.setTicker(messageText);
				builder.setContentTitle(fromUserString);
				builder.setContentText(messageText);

				// Current time truncated to int gives a changing request code, so each
				// notification gets its own PendingIntent rather than updating an earlier one.
				int requestID = (int) System.currentTimeMillis();

				chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent contentIntent = PendingIntent.getActivity(
						service, requestID, chatIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setContentIntent(contentIntent);

				Notification noti = builder.build();
				// Direct assignment replaces any flags the builder set with lights plus
				// auto-cancel.
				noti.flags = Notification.FLAG_SHOW_LIGHTS
						| Notification.FLAG_AUTO_CANCEL;
				// The fixed NoticeManager.notification_id means a newer notice replaces the one
				// already shown.
				service.sendNotification(NoticeManager.notification_id, noti);

				Intent it = new Intent(Constant.AC_NEW_NOTICES);
				service.sendBroadcast(it);

				MessageRefreshEvent event = new MessageRefreshEvent(1);
				EventBus.getDefault().post(event);

			} else {
				for (int i = 0; i < N; i++) {
					// Each listener call is guarded separately, so one RemoteException does not
					// stop delivery to the rest.
					try {
						INoticeComingListener listener = mRemoteListeners
								.getBroadcastItem(i);
						listener.comingOfficeNew(notice);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			// This broadcast is sent on both the notification and the listener paths.
			Intent it = new Intent(Constant.AC_RCV_NEW_SYSTEM_NOTICE);
			it.putExtra("noticeid", notice.getId());
			service.sendBroadcast(it);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				mRemoteListeners.finishBroadcast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
