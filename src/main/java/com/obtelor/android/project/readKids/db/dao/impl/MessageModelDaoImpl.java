/*
 * Chat-message helpers over the shared msgModelDao: lookup by message ID for the signed-in user,
 * prefix-match list queries, a paged conversation query, bulk status updates, deletes and a schema
 * upgrade. The updaters and delete fetch rows with the two-argument prefix query and change them
 * in memory. They then write the rows back with updateInTx or remove them with deleteInTx.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MessageModelDaoImpl extends MessageModelDao
{

	public MessageModelDaoImpl(DaoConfig config)
	{
		super(config);
	}

	public MessageModelDaoImpl(DaoConfig messageModelDaoConfig, DaoSession daoSession)
	{
		super(messageModelDaoConfig, daoSession);
	}

	public static MessageModel query(String msgID)
	{
		// Matches the message ID and requires ToJID to be the current account's JID; greenDAO's
		// unique() returns null when nothing matches and throws if more than one row does.
		Query<MessageModel> msgQuery = GreenDaoHelper
				.getInstance().msgModelDao
				.queryBuilder()
				.where(Properties.MsgID.eq(msgID),
						Properties.ToJID.eq(AccountManager
								.getInstance().getSelfJID()))
				.build();
		MessageModel msgModel = msgQuery.unique();
		return msgModel;
	}
	
	public static void updateFailTypeAll(Property[] whereColoums,String[] whereColoumValues,String fail_type)
	{
		List<MessageModel> messages = query(whereColoums, whereColoumValues);
		for(MessageModel msg : messages)
		{
			msg.setFail_type(fail_type);
		}
		
		GreenDaoHelper.getInstance().msgModelDao.updateInTx(messages);
	}
	
	public static void updateReadStatistics(Property[] whereColoums, String[] whereColoumValues)
	{
		List<MessageModel> messages = query(whereColoums, whereColoumValues);
		for(MessageModel model : messages)
		{
			model.setUnReadStatisticsFlag(1);
		}
		GreenDaoHelper.getInstance().msgModelDao
				.updateInTx(messages);
	}

	public static void updateIsRead(Property[] whereColoums, String[] whereColoumValues)
	{
		List<MessageModel> messages = query(whereColoums, whereColoumValues);
		if (messages.size() > 0)
		{
			for (int i = 0; i < messages.size(); i++)
			{
				MessageModel msg = messages.get(i);
				if (msg.getIsError().equals("true"))
				{
					continue;
				}
				else
				{
					msg.setIsRead("true");

				}
			}
		}
		GreenDaoHelper.getInstance().msgModelDao
				.updateInTx(messages);
	}
	
	public static void updateSendingStatus()
	{

		try
		{
			// Any row still marked as sending when this runs is turned into a failed, non-sending
			// message; exceptions are only printed, so callers never see a failure.
			List<MessageModel> messages = query(new Property[] {
					MessageModelDao.Properties.SendOrRcv,
					MessageModelDao.Properties.IsSending }, new String[] {
					"1", "true" });
			if (messages.size() > 0)
			{
				for (int i = 0; i < messages.size(); i++)
				{
					MessageModel msg = messages.get(i);
					msg.setIsSending("false");
					msg.setIsError("true");

				}
			}
			GreenDaoHelper.getInstance().msgModelDao
					.updateInTx(messages);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 后去与某人分页聊天记录
	 * @param toJID
	 * @param fromJID
	 * @param pageCount
	 * @return
	 */
	public static List<MessageModel> query(String toJID, String fromJID, int pageCount)
	{
		//先做出那个查询生成器
		QueryBuilder<MessageModel> queryBuild = GreenDaoHelper
				.getInstance().msgModelDao.queryBuilder();
		QueryBuilder<MessageModel> queryBuild2 = queryBuild;
		// The first pass loads every message in the conversation just to count them; FromJID is a
		// prefix match while ToJID must match exactly.
		List<MessageModel> msgs = queryBuild
				.where(Properties.FromJID.like(fromJID + "%"),
						Properties.ToJID.eq(toJID)).list();
		
		//如果要获取的分页信息大于某个大小，则可以开始分页,否则不分页。
		if(msgs.size() > pageCount)
		{
			//startOffset 每次分页起始的偏移
			int startOffset = msgs.size() - 20 - pageCount;
			// pageCount is the number of rows skipped at the end of the list. With 50 rows and
			// pageCount 0, startOffset is 30 and pageSize is 20, returning rows 30 to 49. With
			// pageCount 40, startOffset clamps from -10 to 0 and pageSize becomes 10, returning
			// rows 0 to 9.
			if(startOffset<0){
				startOffset = 0;
			}
			int pageSize=20;
			if (msgs.size() - pageCount<20){
				pageSize = msgs.size() - pageCount ;
			}
			msgs = queryBuild2
					.where(Properties.FromJID.like(fromJID + "%"),
							Properties.ToJID.eq(toJID)).limit(pageSize).offset(startOffset).build().list();
		}else{
			// With 50 rows and a pageCount of 50 or more, nothing remains before the skipped rows,
			// so the result is empty.
			msgs = new ArrayList<MessageModel>();
		}
		
		return msgs;
	}

	public static List<MessageModel> query(Property[] whereColoums, String[] whereColoumValues,
			Property orderby, boolean isDESC)
	{

		QueryBuilder<MessageModel> queryBuild = GreenDaoHelper
				.getInstance().msgModelDao.queryBuilder();
		for (int i = 0; i < whereColoums.length; i++)
		{
			// Unlike the exact-match helpers in other DAOs, every condition here is a LIKE prefix
			// test, so the value "1" also matches "10".
			queryBuild.where(whereColoums[i].like(whereColoumValues[i] + "%"));
		}
		//若orderby指定了null，表示不指定排序
		if(orderby != null)
		{
			if (isDESC)
			{
				queryBuild.orderDesc(orderby);
			}
			else
			{
				queryBuild.orderAsc(orderby);
			}
		}
		Query<MessageModel> query = queryBuild.build();
		List<MessageModel> msgs = query.list();
		return msgs;
	}
	
	public static List<MessageModel> query(Property[] whereColoums, String[] whereColoumValues)
	{
		return query(whereColoums, whereColoumValues, null, false);
	}

	
	public static void delete(Property[] whereColoums, String[] whereColoumValues)
	{
		List<MessageModel> allDeletes = query(whereColoums, whereColoumValues);
		GreenDaoHelper.getInstance().msgModelDao
				.deleteInTx(allDeletes);
	}

	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
		// Both version arguments are ignored, so the caller decides when this runs; on a table
		// that already has FAIL_TYPE, SQLite rejects the ALTER and execSQL throws.
		String sql ="alter table 'MESSAGE_MODEL' add COLUMN FAIL_TYPE Nvarvhar(300) DEFAULT(1)";
		db.execSQL(sql);
	}
}
