package com.android.wellchat.ui.loader;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader1;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ListSort;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class LinkedManLoader extends LZLoader1<List<LinkedContacts>> {
	public static final int ID = LinkedManLoader.class.hashCode();
	private LinkedManObserver observer;

	public LinkedManLoader(Context context) {
		super(context);
	}

	@Override
	public void initObserver() {
		try {
			if (observer == null) {
				observer = new LinkedManObserver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void releaseObserver() {
		try {
			if (observer != null) {
				this.getContext().unregisterReceiver(observer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<LinkedContacts> loadInBackground() {
		LZL.v("loadInBackground");
		// Returns a fresh ArrayList containing the contacts.
		ArrayList<LinkedContacts> listAll = new ArrayList<LinkedContacts>();
		listAll.addAll(this.getLinkedContacts());
		return listAll;
	}

	// 查找未关联的联系人,补充最后一条消息和未读数,按时间排序
	private List<LinkedContacts> getLinkedContacts() {
		List<LinkedContacts> temp = new ArrayList<LinkedContacts>();
		// Only contacts for the current user that are not yet associated.
		List<LinkedContacts> listLinkeds = LinkedContactsDaoImpl.query(
				new Property[] { LinkedContactsDao.Properties.OwnerJID,
						LinkedContactsDao.Properties.IsAssociated
						}, new Object[] {
						AccountManager.getInstance().getSelfJID(), false
						});
		for (int i = 0; i < listLinkeds.size(); i++) {
			LinkedContacts lcs = listLinkeds.get(i);
			// Messages are matched on the full from and to JIDs. The last element of the result is
			// the one shown as latest.
			List<MessageModel> listMsgModels = MessageModelDaoImpl.query(
					new Property[] { MessageModelDao.Properties.FromJID,
							MessageModelDao.Properties.ToJID },
					new String[] { lcs.getFromJID(), lcs.getToJID() }, null,
					false);
			MessageModel msgModel = null;
			if (listMsgModels != null && listMsgModels.size() > 0) {
				msgModel = listMsgModels.get(listMsgModels.size() - 1);
			}
			// A contact without messages is dropped from the list and also deleted from the
			// database, so loading has a side effect.
			if (msgModel == null) {
				listLinkeds.remove(i);
				// Step back so the element that shifted into index i is not skipped.
				i--;
				// 删除没有消息记录的关联人
				LinkedContactsDaoImpl.delete(new Property[] {
						LinkedContactsDao.Properties.FromJID,
						LinkedContactsDao.Properties.ToJID }, new String[] {
						lcs.getFromJID(), lcs.getToJID() });
				continue;
			}
			lcs.setMessage(msgModel);
			lcs.setShowTime(ZHGUtils.getShowTime(msgModel.getTimeStamp()));
			// 查找未读记录信息
			List<MessageModel> listMsgs = MessageModelDaoImpl.query(new Property[] {
							MessageModelDao.Properties.SendOrRcv,
							MessageModelDao.Properties.FromJID,
							MessageModelDao.Properties.ToJID,
							MessageModelDao.Properties.UnReadStatisticsFlag },
					new String[] { "0",
							StringUtils.parseName(lcs.getFromJID()),
							lcs.getToJID(),
							String.valueOf(0) });
			// A null result leaves the unread count as it was.
			if (listMsgs != null) {
				lcs.setUnReadCount(listMsgs.size());
			}
			lcs.setIsAssociated(false);
		}
		temp.addAll(listLinkeds);
		ListSort sort = new ListSort();
		// Orders the merged list by each contact's getTimeStamp value.
		sort.sort(temp, "getTimeStamp", 0);
		return temp;
	}

}
