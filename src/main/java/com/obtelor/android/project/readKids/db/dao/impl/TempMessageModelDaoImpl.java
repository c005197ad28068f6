/*
 * Helpers for the temporary message table, reached through the shared tempMsgModelDao, whose rows
 * are MessageModel objects. Lookups use exact equality, unlike the prefix matching in
 * MessageModelDaoImpl. The two-argument query and delete reuse the sortable query, and delete
 * removes the result in one transaction.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.TempMessageModelDao;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class TempMessageModelDaoImpl extends TempMessageModelDao
{

	public TempMessageModelDaoImpl(DaoConfig config)
	{
		super(config);
	}

	public TempMessageModelDaoImpl(DaoConfig messageModelDaoConfig, DaoSession daoSession)
	{
		super(messageModelDaoConfig, daoSession);
	}

	public static MessageModel query(String msgID)
	{
		// Requires both the message ID and ToJID to equal the current account's JID; unique()
		// yields null for no match and throws for several.
		Query<MessageModel> msgQuery = GreenDaoHelper
				.getInstance().tempMsgModelDao
				.queryBuilder()
				.where(Properties.MsgID.eq(msgID),
						Properties.ToJID.eq(AccountManager.getInstance()
								.getSelfJID()))
				.build();
		MessageModel msgModel = msgQuery.unique();
		return msgModel;
	}

	public static List<MessageModel> query(Property[] whereColoums, String[] whereColoumValues,
			Property orderby, boolean isDESC)
	{
		QueryBuilder<MessageModel> queryBuild = GreenDaoHelper
				.getInstance().tempMsgModelDao.queryBuilder();
		// If either array is null, no filter is added and all rows come back, so delete(null,
		// null) clears the whole table.
		if (whereColoums != null && whereColoumValues != null)
		{
			for (int i = 0; i < whereColoums.length; i++)
			{
				queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
			}
		}
		// A null orderby leaves the order to the database, which is what the two-argument overload
		// passes.
		if (orderby != null)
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
		GreenDaoHelper.getInstance().tempMsgModelDao
				.deleteInTx(allDeletes);
	}

	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
