/*
 * Tree-node helpers on the shared treeDao: exact-match and prefix-match queries, lookup by JID, a
 * query sorted by PyCode, and delete. The exact-match list query orders by Nodeid in SQL and then
 * re-sorts in memory by the numeric value of each node id. delete reuses that query to fetch rows
 * and removes them in one transaction.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.model.TreeModel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TreeModelDaoImpl extends TreeModelDao
{

	public TreeModelDaoImpl(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	public static List<TreeModel> query(Property[] coloums, String[] coloumValues)
	{

		return query(coloums, coloumValues, true);
	}
	private static List<TreeModel> query(Property[] coloums, String[] coloumValues, boolean isOrderByNodeID)
	{
		QueryBuilder<TreeModel> queryBuild = GreenDaoHelper.getInstance().treeDao.queryBuilder();
		for (int i = 0; i < coloums.length; i++)
		{
			queryBuild.where(coloums[i].eq(coloumValues[i]));
		}
		// The numeric sort below redoes this SQL ordering, and because Collections.sort is stable,
		// this order only decides ties between ids that are numerically equal, such as "1" and
		// "1.0".
		if(isOrderByNodeID){
			queryBuild.orderAsc(TreeModelDao.Properties.Nodeid);
		}
		Query<TreeModel> query = queryBuild.build();
		List<TreeModel> linkedMen = query.list();
		// Sort numerically by node id
		Collections.sort(linkedMen, new Comparator<TreeModel>()
		{
			public int compare(TreeModel g1, TreeModel g2)
			{
				// BigDecimal compares by value, so ids 2, 9 and 10 sort in that order whatever
				// order SQL returned. An id it cannot parse, or a null one, makes the comparator
				// throw and the whole query fail.
				BigDecimal currentBD = new BigDecimal(g1.getNodeid());
				BigDecimal compareBD = new BigDecimal(g2.getNodeid());
				return currentBD.compareTo(compareBD);
			}
		});
		return linkedMen;
	}

	/**
	 * 根据用户JID获取其所属的节点
	 * @param jid
	 * @return
	 */
	public static TreeModel query(String jid) {
		// Returns the first node whose Bytalkjid equals jid, or null when there is none. The query
		// has no ORDER BY, so with several matches the database decides which one comes first.
		QueryBuilder<TreeModel> queryBuild = GreenDaoHelper.getInstance().treeDao.queryBuilder()
			.where(TreeModelDao.Properties.Bytalkjid.eq(jid));
		List<TreeModel> list = queryBuild.list();
		TreeModel model = null;
		if (list.size()>0) {
			model = list.get(0);
		}
		
		return model;
	}
	
	public static List<TreeModel> queryByLike(Property[] coloums, String[] coloumValues, boolean isOrderByNodeID)
	{
		QueryBuilder<TreeModel> queryBuild = GreenDaoHelper.getInstance().treeDao.queryBuilder();
		for (int i = 0; i < coloums.length; i++)
		{
			// Prefix LIKE match with no numeric re-sort, so when ordering is on, ids follow the
			// database's own Nodeid order.
			queryBuild.where(coloums[i].like(coloumValues[i] + "%"));
		}
		if(isOrderByNodeID){
			queryBuild.orderAsc(TreeModelDao.Properties.Nodeid);
		}
		Query<TreeModel> query = queryBuild.build();
		List<TreeModel> linkedMen = query.list();
		return linkedMen;
	}

	
	public static List<TreeModel> queryByPyCode(Property[] coloums, Object[] coloumValues)
	{
		// Exact-match filter with the results ascending by PyCode.
		return query(coloums, coloumValues, new Property[] { Properties.PyCode }, new Boolean[] { true });
	}
	
	private static List<TreeModel> query(Property[] coloums, Object[] coloumValues, Property[] orderby,
			Boolean[] isAesc)
	{
		QueryBuilder<TreeModel> queryBuild = GreenDaoHelper
				.getInstance().treeDao.queryBuilder();
		for (int i = 0; i < coloums.length; i++)
		{
			queryBuild.where(coloums[i].eq(coloumValues[i]));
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
		Query<TreeModel> query = queryBuild.build();
		List<TreeModel> linkedMen = query.list();
		return linkedMen;
	}

	
	public static void delete(Property[] whereColoums, String[] whereColoumValues)
	{
		List<TreeModel> allDeletes = query(whereColoums, whereColoumValues);
		GreenDaoHelper.getInstance().treeDao.deleteInTx(allDeletes);
	}

	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
