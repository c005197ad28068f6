/*
 * Static lookup and delete helpers for associate-message rows, all going through the shared
 * associateMessageModelDao held by the GreenDaoHelper singleton. Each call builds a fresh query
 * with ANDed exact-match filters and runs it at once. delete first runs query to fetch the
 * matching rows, then removes them in one transaction.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.AssociateMessageModelDao;
import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.model.AssociateMessageModel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AssociateMessageModelDaoImpl extends AssociateMessageModelDao
{
	public AssociateMessageModelDaoImpl(DaoConfig config)
	{
		super(config);
	}

	public AssociateMessageModelDaoImpl(DaoConfig messageModelDaoConfig, DaoSession daoSession)
	{
		super(messageModelDaoConfig, daoSession);
	}
	
	/**
	 * Gives the first row whose MsgID equals msgID, or null if none match; when several rows share
	 * the ID, the others are ignored.
	 */
	public static AssociateMessageModel queryByID(String msgID)
	{
		QueryBuilder<AssociateMessageModel> queryBuild = GreenDaoHelper
				.getInstance().associateMessageModelDao.queryBuilder();
		List<AssociateMessageModel> msgs = queryBuild.where(Properties.MsgID.eq(msgID)).list();
		AssociateMessageModel msg = null;
		if (msgs != null && !msgs.isEmpty())
		{
			msg = msgs.get(0);
		}
		return msg;
	}

	/**
	 * The column and value arrays are parallel, so entry i adds the condition column i = value i,
	 * and empty arrays match every row. A null or false isAesc entry sorts that column descending.
	 */
	public static List<AssociateMessageModel> query(Property[] whereColoums, Object[] whereColoumValues,
			Property[] orderby, Boolean[] isAesc, int limit)
	{
		QueryBuilder<AssociateMessageModel> queryBuild = GreenDaoHelper
				.getInstance().associateMessageModelDao.queryBuilder();
		for (int i = 0; i < whereColoums.length; i++)
		{
			queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
		}

		if (orderby != null && isAesc != null)
		{
			for (int i = 0; i < orderby.length; i++)
			{
				if (isAesc[i] != null && isAesc[i] == true)
				{
					queryBuild.orderAsc(orderby[i]);
				}
				else
				{
					queryBuild.orderDesc(orderby[i]);
				}
			}
		}
		// A limit of zero or below means no limit, which is why delete passes -1.
		if (limit > 0)
		{
			queryBuild.limit(limit);
		}

		Query<AssociateMessageModel> query = queryBuild.build();
		List<AssociateMessageModel> msgs = query.list();
		return msgs;
	}
	
	public static void delete(Property[] whereColoums, Object[] whereColoumValues)
	{
		// With empty arrays this deletes the whole table.
		List<AssociateMessageModel> allDeletes = query(whereColoums, whereColoumValues,
				null, null, -1);
		GreenDaoHelper.getInstance().associateMessageModelDao
				.deleteInTx(allDeletes);
	}
	
	
	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
