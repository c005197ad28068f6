/*
 * Helpers for group rows on the shared groupDao: a prefix-match query and a bulk replacement of
 * the table.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.GroupModelDao;
import com.obtelor.android.project.readKids.db.model.GroupModel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GroupModelDaoImpl extends GroupModelDao
{

	public GroupModelDaoImpl(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	
	public static List<GroupModel> query(Property[] whereColoums, String[] whereColoumValues)
	{
		QueryBuilder<GroupModel> queryBuild = GreenDaoHelper.getInstance().groupDao
				.queryBuilder();
		for (int i = 0; i < whereColoums.length; i++)
		{
			// LIKE value% makes each condition a prefix match, ANDed with the others; empty arrays
			// return every group.
			queryBuild.where(whereColoums[i].like(whereColoumValues[i] + "%"));
		}
		Query<GroupModel> query = queryBuild.build();
		List<GroupModel> groups = query.list();
		return groups;
	}
	
	public static void insertInTxs(List<GroupModel> entities)
	{
		// All existing groups are deleted before the insert, so the table ends up holding exactly
		// the given list rather than a merge with earlier rows.
		GreenDaoHelper.getInstance().groupDao.deleteAll();	
		GreenDaoHelper.getInstance().groupDao.insertInTx(entities);
	}
}
