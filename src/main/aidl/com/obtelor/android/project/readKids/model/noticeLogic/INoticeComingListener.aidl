package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

/**
 * Told by the notice factories about incoming notices and their receipts.
 */
interface INoticeComingListener {

	void comingClientNewNotice(in NoticeModel notice);

	void comingOfficeNew(in NoticeModel notice);

	void noticeIsReaded(String noticeId);

	void noticeISReplyed(String noticeId);
}
