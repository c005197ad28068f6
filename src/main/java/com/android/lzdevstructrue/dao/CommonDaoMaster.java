/*
 * Builds the greenDAO schema from whatever DAO classes are registered in DatabaseDaoHelper rather
 * than from a fixed list. The create, drop and update steps each look up a static method on every
 * registered DAO class by reflection and call it. The constructor registers the same classes with
 * the base master, and newSession hands the resulting config map to CommonDaoSession. OpenHelper
 * and DevOpenHelper tie SQLiteOpenHelper's onCreate and onUpgrade to these steps, so all DAO
 * classes must be registered before the database is first opened.
 */
package com.android.lzdevstructrue.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CommonDaoMaster extends AbstractDaoMaster {
	/**
	 * Both the master and OpenHelper pass this value, so one number drives both the stored schema
	 * version and the upgrade check.
	 */
	public static final int SCHEMA_VERSION = 5;//数据库的schema version，注意version的大小决定是否升级数据库
	private static final String DB_NAME = "common_database.db";

	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
		List<Class<? extends AbstractDao<?, ?>>> abstractDaoList = DatabaseDaoHelper.getAbstractDaoList();
		int size = abstractDaoList.size();
		for (int i=0;i<size;i++) {
			Class<? extends AbstractDao<?, ?>> abstractDao = abstractDaoList.get(i);
			try {
				// getDeclaredMethod finds only methods declared on the DAO class itself, not
				// inherited ones, and the null receiver in invoke works only if createTable is
				// static.
				Method method = abstractDao.getDeclaredMethod("createTable",SQLiteDatabase.class,boolean.class);
				method.invoke(null,db, ifNotExists);
			} catch (InvocationTargetException e){
				throw new RuntimeException(e.getCause());
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
		List<Class<? extends AbstractDao<?, ?>>> abstractDaoList = DatabaseDaoHelper.getAbstractDaoList();
		int size = abstractDaoList.size();
		for (int i=0;i<size;i++) {
			Class<? extends AbstractDao<?, ?>> abstractDao = abstractDaoList.get(i);
			try {
				Method method = abstractDao.getDeclaredMethod("dropTable",SQLiteDatabase.class,boolean.class);
				method.invoke(null,db, ifExists);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public static void updateAllTables(SQLiteDatabase db,int oldVersion,int newVersion){
		List<Class<? extends AbstractDao<?, ?>>> abstractDaoList = DatabaseDaoHelper.getAbstractDaoList();
		int size = abstractDaoList.size();
		for (int i=0;i<size;i++) {
			Class<? extends AbstractDao<?, ?>> abstractDao = abstractDaoList.get(i);
			try {
				// Each DAO class handles its own migration through a static
				// updateTable(SQLiteDatabase, int, int); a class without one is printed and
				// skipped.
				Method method = abstractDao.getDeclaredMethod("updateTable",SQLiteDatabase.class,int.class,int.class);
				method.invoke(null,db,oldVersion,newVersion);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过db实例化CommonDaoMaster，进行相应数据表以及AbstractDao（DAO类）的注册—AbstractDao
	 * @param db
	 */
	public CommonDaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);

		List<Class<? extends AbstractDao<?, ?>>> abstractDaoList = DatabaseDaoHelper.getAbstractDaoList();
		int size = abstractDaoList.size();
		for (int i=0;i<size;i++)
		{
			// registerDaoClass adds a DaoConfig for each class to daoConfigMap, and newSession
			// later passes that map on.
			registerDaoClass(abstractDaoList.get(i));
		}
	}
	//创建新session,即：DAOSession类的实例化方法
	@Override
	public CommonDaoSession newSession() {
		// The session clones each config it receives, so the master's configs stay unchanged
		// across sessions.
		return new CommonDaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
	//创建新session,即：DAOSession类的实例化方法
	@Override
	public CommonDaoSession newSession(IdentityScopeType type) {
		return new CommonDaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	/**
	 * 继承自OpenHelper类
	 * 描述：不同版本之间的Upgrade——Upgrading schema from version oldVersion to newVersion
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
			//根据db_name及其版本号——db实例化openhelper
			super(context, DB_NAME, factory);
		}

		//数据库的升级
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to "
					+ newVersion + " by dropping all tables");
			// Despite the log text, each DAO's updateTable receives both versions and decides what
			// to change.
			updateAllTables(db, oldVersion, newVersion);
		}
	}

	/**
	 * 初始化数据表-OpenHelper
	 * 抽象类，继承自SQLiteOpenHelper类
	 * 描述：数据库的创建以及更新
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// Fixing the version here leaves subclasses to choose only the file name and cursor
			// factory.
			super(context,name,factory,SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// onCreate runs only for a database with no stored version, so the tables are created
			// without an if-not-exists guard.
			createAllTables(db,false);
		}
	}
}
