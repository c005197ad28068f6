package com.obtelor.android.project.readKids.model.noticeLogic;

import com.obtelor.android.project.readKids.model.noticeLogic.INoticeComingListener;

interface INoticeManager {

	void addListener(INoticeComingListener listen);

	void removeListener(INoticeComingListener listen);

	void deleteNotification();
}
