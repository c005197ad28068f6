/*
 * Reads and deletes stored ClientVoteModel rows through the ClientVoteModelDao obtained from
 * DatabaseDaoHelper, which VoteDataBaseHelper.init registers. Queries are built with greenDAO's
 * QueryBuilder. The delete methods reuse the filter query and remove whatever it returns in one
 * transaction.
 */
package com.braratia.votesdk.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.votesdk.dao.ClientVoteModelDao;
import com.braratia.votesdk.dao.model.ClientVoteModel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ClientVoteModelDaoImpl  {

	private ClientVoteModelDao clientVoteModelDao;

	public ClientVoteModelDaoImpl() {
		clientVoteModelDao = (ClientVoteModelDao) DatabaseDaoHelper.getDefault().getModelDao(ClientVoteModelDao.class);
	}

	/**
	 * Pairs each column with the value at the same index and joins the conditions with AND. Empty
	 * arrays add no filter, so all rows are returned. A values array shorter than the columns
	 * array throws.
	 */
	public List<ClientVoteModel> query(Property[] whereColoums, String[] whereColoumValues) {
		QueryBuilder<ClientVoteModel> queryBuild = clientVoteModelDao.queryBuilder();
		for (int i = 0; i < whereColoums.length; i++) {
			queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
		}
		Query<ClientVoteModel> query = queryBuild.build();
		List<ClientVoteModel> eventModels = query.list();
		return eventModels;
	}

	/**
	 * Returns up to 20 rows for the owner, highest id first. pageCount is used directly as the row
	 * offset, so 0 gives rows 1–20 and 20 gives rows 21–40.
	 */
	public List<ClientVoteModel> query(String userid, int pageCount) {
		QueryBuilder<ClientVoteModel> queryBuild = clientVoteModelDao.queryBuilder();
		queryBuild.where(ClientVoteModelDao.Properties.Ownerjid.eq(userid)).build();
		int offset = pageCount;
		int limit = 20;
		List<ClientVoteModel> list = queryBuild.where(ClientVoteModelDao.Properties.Ownerjid.eq(userid)).orderDesc(ClientVoteModelDao.Properties.Id).limit(limit).offset(offset)
				.build().list();
		return list;
	}
	
	/**
	 * Same paging as query, but keeps only rows whose userid also equals the given id.
	 */
	public List<ClientVoteModel> querySelf(String userid, int pageCount) {
		QueryBuilder<ClientVoteModel> queryBuild = clientVoteModelDao.queryBuilder();
		queryBuild.where(ClientVoteModelDao.Properties.Ownerjid.eq(userid)).build();
		int offset = pageCount;
		int limit = 20;
		List<ClientVoteModel> list = queryBuild.where(ClientVoteModelDao.Properties.Ownerjid.eq(userid)).where(ClientVoteModelDao.Properties.Userid.eq(userid)).orderDesc(ClientVoteModelDao.Properties.Id).limit(limit).offset(offset)
				.build().list();
		return list;
	}

	public void delete(Property[] whereColoums, String[] whereColoumValues) {
		List<ClientVoteModel> eventModels = query(whereColoums, whereColoumValues);
		clientVoteModelDao.deleteInTx(eventModels);
	}

	public void deleteByOwnerJid(String userid) {
		delete(new Property[] { ClientVoteModelDao.Properties.Ownerjid }, new String[] { userid });
	}
	
	/**
	 * The same id goes to both columns, so only rows where ownerjid and userid both equal it are
	 * removed.
	 */
	public void deleteByOwnerJidandUserid(String userid) {
		delete(new Property[] { ClientVoteModelDao.Properties.Ownerjid , ClientVoteModelDao.Properties.Userid}, new String[] { userid,userid });
	}

	/**
	 * 升级表的方法
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
