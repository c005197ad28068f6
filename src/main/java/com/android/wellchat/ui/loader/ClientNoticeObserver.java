/*
 * Receives notice broadcasts for a ClientNoticeLoader and applies each one to the loader's current
 * result without querying the database again. It listens for three actions from Constant and three
 * local actions. The local action names are random UUIDs made when the class loads, so senders
 * must use these fields. onReceive copies the loader's map, edits the RCV or SEND list the action
 * targets, and hands the map to deliverResult.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 群通活动监听器
 *
 */
public class ClientNoticeObserver extends IBroadCastReceiver {

	//本地已读群通
	public static final String AC_LOCAL_READED  = UUID.randomUUID().toString();
	//群通回复状态
	public static final String AC_LOCAL_REPLYED = UUID.randomUUID().toString();

	//删除群通
	public static final String AC_LOCAL_DEL     = UUID.randomUUID().toString();

	private ClientNoticeLoader lzLoader;

	public ClientNoticeObserver(ClientNoticeLoader lzLoader) {
		this.lzLoader = lzLoader;
		IntentFilter itf = new IntentFilter();
		itf.addAction(Constant.AC_RCV_NEW_CLIENT_NOTICE);
		itf.addAction(Constant.AC_RCV_READ_RECEIPTS);
		itf.addAction(Constant.AC_RCV_REPLY_RECEIPTS);
		itf.addAction(AC_LOCAL_READED);
		itf.addAction(AC_LOCAL_REPLYED);
		itf.addAction(AC_LOCAL_DEL);
		// Registration happens here in the constructor, so the owning loader has to unregister
		// this receiver when it releases it.
		this.lzLoader.getContext().registerReceiver(this, itf);;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no result loaded yet there is nothing to edit, and the broadcast is dropped.
		if(lzLoader.getClientDatas() == null)
			return;
		// The copy is shallow: deliverResult gets a new map object, but its lists are the same
		// objects the previous result holds, so the edits below appear in both.
		HashMap<String, List<NoticeModel>> noticeM = new HashMap<String, List<NoticeModel>>(lzLoader.getClientDatas());
		String action = intent.getAction();
		if (Constant.AC_RCV_NEW_CLIENT_NOTICE.equals(action)) {
			NoticeModel notice = (NoticeModel)intent.getParcelableExtra("notice");
			// A notice stored before the loader read the table is listed already.
			for (NoticeModel n : noticeM.get(notice.getSendORrcv() == 0 ? ClientNoticeLoader.RCV_KEY : ClientNoticeLoader.SEND_KEY)) {
				if (n.getId().equals(notice.getId())) {
					return;
				}
			}

			// A getSendORrcv of 0 marks a received notice and anything else a sent one, which
			// matches the key chosen in the duplicate check above. The notice goes in at index 0,
			// the head of its list.
			if (notice.getSendORrcv() == Integer.parseInt("0")) {
				noticeM.get(ClientNoticeLoader.RCV_KEY).add(0,notice);
			} else {
				noticeM.get(ClientNoticeLoader.SEND_KEY).add(0,notice);
			}
		} else if (Constant.AC_RCV_READ_RECEIPTS.equals(action)) {
			//已收到我的群通回执
			for (NoticeModel n : noticeM.get(ClientNoticeLoader.SEND_KEY)) {
				// Only the first notice with a matching id is counted. If no notice matches,
				// nothing changes, but the map is still delivered.
				if (n.getId().equals(intent.getStringExtra("noticeid"))) {
					n.setReadCount(n.getReadCount()+1);
					break;
				}
			}
		} else if (Constant.AC_RCV_REPLY_RECEIPTS.equals(action)) {
			//收到我的群通回复
			for (NoticeModel n : noticeM.get(ClientNoticeLoader.SEND_KEY)) {
				if (n.getId().equals(intent.getStringExtra("noticeid"))) {
					n.setReplyCount(n.getReplyCount()+1);
					break;
				}
			}
		} else if (AC_LOCAL_READED.equals(action)) {
			//我已读群通
			for (NoticeModel n : noticeM.get(ClientNoticeLoader.RCV_KEY)) {
				if (n.getId().equals(intent.getStringExtra("noticeid"))) {
					// The status is raised to "2" only when it is empty or lower. For example, "1"
					// becomes "2" and "3" stays "3".
					if(TextUtils.isEmpty(n.getSelfRRStatus()) || Integer.parseInt(n.getSelfRRStatus()) < 2)
						n.setSelfRRStatus("2");
					break;
				}
			}
		} else if (AC_LOCAL_REPLYED.equals(action)) {
			//我已回复
			List<NoticeModel> nss = noticeM.get(ClientNoticeLoader.RCV_KEY);
			for (int i=0;i<nss.size();i++) {
				NoticeModel n = nss.get(i);
				// The notice from the intent takes the old one's index, so the order of the list
				// does not change.
				NoticeModel itN = (NoticeModel) intent.getParcelableExtra("notice");

				if (n.getId().equals(itN.getId())) {
					nss.remove(i);
					nss.add(i,itN);
					break;
				}
			}
		} else if (AC_LOCAL_DEL.equals(action)) {
			// Any type other than "RCV", including a missing extra, deletes from the sent list.
			if ("RCV".equals(intent.getStringExtra("type"))) {
				for (NoticeModel n : noticeM.get(ClientNoticeLoader.RCV_KEY)) {
					if (n.getId().equals(intent.getStringExtra("noticeid"))) {
						// Breaking right after the removal ends the for-each before its iterator
						// is used again on the changed list.
						noticeM.get(ClientNoticeLoader.RCV_KEY).remove(n);
						break;
					}
				}
			} else {
				for (NoticeModel n : noticeM.get(ClientNoticeLoader.SEND_KEY)) {
					if (n.getId().equals(intent.getStringExtra("noticeid"))) {
						noticeM.get(ClientNoticeLoader.SEND_KEY).remove(n);
						break;
					}
				}
			}
		}

		// This runs for every registered action, even when no notice matched.
		lzLoader.deliverResult(noticeM);
	}
	
}
