/*
 * Keeps the loaded system-notice list current by handling three broadcasts: a new notice, a notice
 * marked read, and a notice deleted. Each event copies the loader's list, applies one change and
 * delivers the copy back. Events are ignored until the loader holds data.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeObserver extends IBroadCastReceiver
{
	private SystemNoticeLoader lzLoader;

	/**
	 * The two local action strings are random UUIDs made when the class loads. Only code in the
	 * same process that reads these constants can send them, and they differ on every launch.
	 */
	public static final String AC_SYS_LOCAL_READED = java.util.UUID
			.randomUUID().toString();
	public static final String AC_SYS_LOCAL_DEL = java.util.UUID.randomUUID()
			.toString();

	public SystemNoticeObserver(SystemNoticeLoader loader)
	{
		this.lzLoader = loader;

		IntentFilter filter = new IntentFilter();

		filter.addAction(Constant.AC_RCV_NEW_SYSTEM_NOTICE);
		filter.addAction(AC_SYS_LOCAL_READED);
		filter.addAction(AC_SYS_LOCAL_DEL);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			loader.getContext().registerReceiver(this, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			loader.getContext().registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		List<NoticeModel> systemNotices;
		// Notices that arrive before the first load finishes are not applied.
		if (lzLoader.getClientDatas() == null)
		{
			return;
		} else
		{
			// Shallow copy: removals stay local, but marking read edits the same NoticeModel
			// objects the loader holds.
			systemNotices = new ArrayList<NoticeModel>();
			systemNotices.addAll(lzLoader.getClientDatas());
		}

		String action = intent.getAction();
		if (Constant.AC_RCV_NEW_SYSTEM_NOTICE.equals(action))
		{
			String noticeid = intent.getStringExtra("noticeid");
			// The notice is read from the database by its id extra and inserted at the front, so
			// the newest notice shows first.
			systemNotices.add(0, new OfficeNoticeQuery(context, null).findOffice(noticeid));
		} else if (AC_SYS_LOCAL_READED.equals(action))
		{
			for (int i = 0; i < systemNotices.size(); i++)
			{
				NoticeModel n = systemNotices.get(i);
				// Only the first notice with a matching id is changed.
				if (n.getId().equals(intent.getStringExtra("noticeid")))
				{
					//已读的状态设置为  true 
					n.setIsRead("true");
					break;
				}
			}
		}else if(AC_SYS_LOCAL_DEL.equals(action)){
			for (int i = 0; i < systemNotices.size(); i++)
			{
				NoticeModel n = systemNotices.get(i);
				if (n.getId().equals(intent.getStringExtra("noticeid")))
				{
					// Removes the first notice whose id matches; the break avoids iterating over
					// the shifted list.
					systemNotices.remove(i);
					break;
				}
			}
		}
		lzLoader.deliverResult(systemNotices);
	}
}
