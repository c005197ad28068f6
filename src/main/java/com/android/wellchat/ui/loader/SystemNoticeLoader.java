/*
 * Loads every stored system notice in the background and pairs the loader with a broadcast
 * observer that edits the loaded list. initObserver and releaseObserver override hooks of the base
 * loader to register and unregister that observer.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader1;
import com.android.wellchat.UIApplication;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeLoader extends LZLoader1<List<NoticeModel>>
{

	private SystemNoticeObserver observer;

	public SystemNoticeLoader(Context context)
	{
		super(context);
	}

	@Override
	public void initObserver()
	{
		try
		{
			// Creates the observer once; its constructor registers it as a receiver.
			if (observer == null)
			{
				observer = new SystemNoticeObserver(this);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void releaseObserver()
	{
		try
		{
			if (observer != null)
			{
				// Exceptions raised while unregistering, for example for a receiver that was never
				// registered, are caught and printed.
				getContext().unregisterReceiver(observer);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public List<NoticeModel> loadInBackground()
	{
		// The query uses the application context rather than the loader's context, and the result
		// is copied into a new ArrayList.
		OfficeNoticeQuery officeDB = new OfficeNoticeQuery(
				UIApplication.getAppContext(), null);
		return new ArrayList<NoticeModel>(officeDB.findAllsNotOrderIsRead());
	}
}
