/*
 * Query, delete and insert helpers for linked-contact rows on the shared linkedContactsDao.
 * Filters here are exact equality, ANDed together, with the column and value arrays taken as
 * parallel; one query overload also sorts. insert builds a row that links an incoming JID to the
 * signed-in account's JID, which it reads from AccountManager.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LinkedContactsDaoImpl extends LinkedContactsDao
{

	public LinkedContactsDaoImpl(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	public static List<LinkedContacts> query(Property[] coloums, Object[] coloumValues)
	{
		QueryBuilder<LinkedContacts> queryBuild = GreenDaoHelper.getInstance().linkedContactsDao.queryBuilder();
		for (int i = 0; i < coloums.length; i++)
		{
			queryBuild.where(coloums[i].eq(coloumValues[i]));
		}
		Query<LinkedContacts> query = queryBuild.build();
		List<LinkedContacts> linkedMen = query.list();
		return linkedMen;
	}

	public static List<LinkedContacts> query(Property[] coloums, Object[] coloumValues, Property[] orderby,
			Boolean[] isAesc)
	{
		QueryBuilder<LinkedContacts> queryBuild = GreenDaoHelper.getInstance().linkedContactsDao.queryBuilder();
		for (int i = 0; i < coloums.length; i++)
		{
			queryBuild.where(coloums[i].eq(coloumValues[i]));
		}

		// Sorting applies only if both arrays are given. isAesc needs an entry for each orderby
		// column, and a null or false entry sorts descending.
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
		Query<LinkedContacts> query = queryBuild.build();
		List<LinkedContacts> linkedMen = query.list();
		return linkedMen;
	}

	public static void delete(Property[] whereColoums, String[] whereColoumValues)
	{
		// A String[] is an Object[], so this calls the unsorted equality query; empty arrays would
		// delete every row.
		List<LinkedContacts> allDeletes = query(whereColoums,
				whereColoumValues);
		GreenDaoHelper.getInstance().linkedContactsDao.deleteInTx(allDeletes);
	}
	
	public static void insert(String fromJID) {
		String ownerJID  = AccountManager.getInstance().getSelfJID();
		LinkedContacts linkedMan = new LinkedContacts();
		linkedMan.setFromJID(fromJID);
		linkedMan.setToJID(ownerJID);
		// Both the recipient and the owner are the account's own JID, while fromJID names the
		// other party.
		linkedMan.setOwnerJID(ownerJID);
		// The id comes from System.nanoTime rather than an autoincrement, and the link starts as
		// not associated.
		linkedMan.setId(System.nanoTime());
		linkedMan.setIsAssociated(false);
		GreenDaoHelper.getInstance().linkedContactsDao.insert(linkedMan);
	}

	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
