/*
 * Opens the bytalk_db database once per process and keeps one DaoMaster, one DaoSession and that
 * session's DAOs in public fields. getInstance builds the helper lazily from the application
 * context, so opening, creating or upgrading the database happens on the first call. Other classes
 * also run raw SQL directly on db.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GreenDaoHelper {
	public SQLiteDatabase db;
	public DaoMaster daoMaster;
	public DaoSession daoSession;
	
	public MessageModelDao msgModelDao;
	public LinkedContactsDao linkedContactsDao;
	public GroupModelDao groupDao;
	public GroupMembersDao groupMembersDao;
	public TreeModelDao treeDao;
	public TempMessageModelDao tempMsgModelDao;
	public TrendModelDao trendModelDao;
	public NewWebAppModelDao newWebAppModelDao;
	public AssociateMessageModelDao associateMessageModelDao;
	
	private static GreenDaoHelper helper = null;

	private GreenDaoHelper(Context context) {
		// getWritableDatabase creates or upgrades the file through DevOpenHelper before the DAO
		// objects are made, so DaoMaster works against current tables.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,DaoMaster.DB_NAME, null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		// The DAO fields point to the session's DAOs, so they share its identity caches.
		msgModelDao = daoSession.getMessageModelDao();
		linkedContactsDao = daoSession.getLinkedContactsDao();
		groupDao = daoSession.getGroupModelDao();
		groupMembersDao = daoSession.getGroupMembersDao();
		treeDao = daoSession.getTreeModelDao();
		tempMsgModelDao = daoSession.getTempMessageModelDao();
		trendModelDao = daoSession.getTrendModelDao();
		newWebAppModelDao = daoSession.getNewWebAppModelDao();
		associateMessageModelDao = daoSession.getAssociateMessageModelDao();
	}

	// 方法getInstance()是获得class Helper的实例化方法
	public static GreenDaoHelper getInstance() {
		if (helper == null) {
			synchronized (GreenDaoHelper.class) {
				// Checked again inside the lock so that two threads that both pass the first check
				// do not each build a helper.
				if (helper == null) {
					helper = new GreenDaoHelper(BeemApplication.getContext());
				}
			}
		}
		return helper;
	}

	public static void destory() {
		// Only clears the reference; the next getInstance builds a new helper and opens the
		// database again.
		helper = null;
	}
	
	private static void copyDBToAssert() {
		// Builds the path of the app's database directory, taking the package from the resource
		// package of app_name.
		String DB_PATH = String.format("/data/data/%1$s/databases/%2$s", BeemApplication.getContext().getResources().getResourcePackageName(R.string.app_name) , DaoMaster.DB_NAME);
		File oldDb = new File(DB_PATH);
		// The if covers the whole try, so nothing is copied unless the database file exists and
		// FileUtils reports an SD card.
		if (oldDb.exists() && FileUtils.hasSDCard())
		try {
			File f = new File(DB_PATH);
			if (! f.exists()){
				f.mkdir();
			}
			FileInputStream fis = new FileInputStream(new File(DB_PATH));
			// The copy goes to the root of external storage as shutong.sqlite, replacing any
			// earlier copy, and is written in 1024-byte chunks.
			OutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "shutong.sqlite"));
			byte[] buffer = new byte[1024];
			int length;
			while((length = fis.read(buffer))>0){
				os.write(buffer, 0, length);
			}
			os.flush();
			os.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
