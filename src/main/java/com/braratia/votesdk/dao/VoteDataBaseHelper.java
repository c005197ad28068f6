/*
 * Lazily created singleton whose init registers ClientVoteModelDao with ClientVoteModel in
 * DatabaseDaoHelper; destory clears the instance so the next getInstance builds a new one.
 */
package com.braratia.votesdk.dao;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.votesdk.dao.model.ClientVoteModel;

public class VoteDataBaseHelper {

	private static VoteDataBaseHelper helper = null;

	private VoteDataBaseHelper() {

	}

	public static VoteDataBaseHelper getInstance() {
		if (helper == null) {
			synchronized (DatabaseDaoHelper.class) {
				if (helper == null) {
					helper = new VoteDataBaseHelper();
				}
			}
		}
		return helper;
	}

	/**
	 * 初始化并且注册表
	 */
	public void init() {
		DatabaseDaoHelper.register(ClientVoteModelDao.class, ClientVoteModel.class);
	}

	public void destory() {
		helper = null;
	}
}
