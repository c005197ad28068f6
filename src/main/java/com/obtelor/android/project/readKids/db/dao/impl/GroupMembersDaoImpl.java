/*
 * Prefix-match query and delete helpers for group-member rows, using the shared groupMembersDao
 * from GreenDaoHelper; delete fetches the matches through query and removes them in one
 * transaction.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.GroupMembersDao;
import com.obtelor.android.project.readKids.db.model.GroupMembers;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GroupMembersDaoImpl extends GroupMembersDao
{

	public GroupMembersDaoImpl(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	public static List<GroupMembers> query(Property[] whereColoums, String[] whereColoumValues)
	{
		QueryBuilder<GroupMembers> queryBuild = GreenDaoHelper
				.getInstance().groupMembersDao.queryBuilder();
		for (int i = 0; i < whereColoums.length; i++)
		{
			// Each condition is a LIKE prefix test, so a value of "12" also matches "123", and a
			// null value is concatenated as the text "null%". Empty arrays add no condition and
			// select all rows.
			queryBuild.where(whereColoums[i].like(whereColoumValues[i] + "%"));
		}
		Query<GroupMembers> query = queryBuild.build();
		List<GroupMembers> members = query.list();
		return members;
	}

	
	public static void delete(Property[] whereColoums, String[] whereColoumValues)
	{
		List<GroupMembers> allDeletes = query(whereColoums, whereColoumValues);
		GreenDaoHelper.getInstance().groupMembersDao.deleteInTx(allDeletes);
	}
}
