/*
 * Exact-match query and delete helpers for web-app rows on the shared newWebAppModelDao. The short
 * query and delete both run the paged query with no offset or limit, and delete then removes the
 * fetched rows in one transaction.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.NewWebAppModelDao;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NewWebAppModelDaoImpl extends NewWebAppModelDao {

	public NewWebAppModelDaoImpl(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}
	
	public static List<NewWebAppModel> query(Property[] whereColoums, String[] whereColoumValues)
	{
		return query(whereColoums, whereColoumValues, -1, -1);
	}
	
	public static List<NewWebAppModel> query(Property[] whereColoums, String[] whereColoumValues , int offset, int limit)
	{
		QueryBuilder<NewWebAppModel> queryBuild = GreenDaoHelper
				.getInstance().newWebAppModelDao.queryBuilder();
		for (int i = 0; i < whereColoums.length; i++)
		{
			// Columns and values are parallel arrays, each pair ANDed as an equality; empty arrays
			// select every row.
			queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
		}
		// -1 is the sentinel for no offset and no limit. Any other value, including 0, is applied,
		// so a limit of 0 would return no rows.
		if(offset != -1)
		{
			queryBuild.offset(offset);
		}
		if(limit != -1)
		{
			queryBuild.limit(limit);
		}
		
		Query<NewWebAppModel> query = queryBuild.build();
		List<NewWebAppModel> models = query.list();
		return models;
	}
	

	
	public static void delete(Property[] whereColoums, String[] whereColoumValues)
	{
		List<NewWebAppModel> allDeletes = query(whereColoums, whereColoumValues);
		GreenDaoHelper.getInstance().newWebAppModelDao.deleteInTx(allDeletes);
	}
	
	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
