/*
 * Defines the greenDAO schema for the bytalk_db database: which DAO tables exist, how they are
 * created on a fresh install and how they are upgraded in place. The open helper reports version 4
 * to SQLite, which calls onCreate for a new file and onUpgrade for an older one. DaoMaster then
 * registers the nine DAO classes so that each DaoSession can clone their configs. The DAO lists in
 * createAllTables, the constructor and DaoSession must name the same classes, since the session
 * looks each one up by class.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.db.dao.impl.AssociateMessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.NewWebAppModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.TempMessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.TrendModelDaoImpl;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION_4 = 4;
    public static final String DB_NAME = "bytalk_db";
    public static final int SCHEMA_VERSION_3 = 3;
	
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false here, because it runs only on a new database file that has no
        // tables yet.
        MessageModelDao.createTable(db, ifNotExists);
        TempMessageModelDao.createTable(db, ifNotExists);
        LinkedContactsDao.createTable(db, ifNotExists);
        GroupModelDao.createTable(db, ifNotExists);
        GroupMembersDao.createTable(db, ifNotExists);
        TreeModelDao.createTable(db, ifNotExists);
        TrendModelDao.createTable(db, ifNotExists);
        NewWebAppModelDao.createTable(db, ifNotExists);
        AssociateMessageModelDao.createTable(db, ifNotExists);
    }
    
    /**
     * Version升级Database时，对表数据进行 增量处理sql增量操作
     */
    public static void updateAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Each DAO implementation receives both versions and decides its own steps; the group and
    	// group-member tables have no step in this list.
    	MessageModelDaoImpl.onUpTable(db, oldVersion, newVersion);
    	TempMessageModelDaoImpl.onUpTable(db, oldVersion, newVersion);
        TrendModelDaoImpl.onUpTable(db, oldVersion, newVersion);
        NewWebAppModelDaoImpl.onUpTable(db, oldVersion, newVersion);
        AssociateMessageModelDaoImpl.onUpTable(db, oldVersion, newVersion);
        LinkedContactsDaoImpl.onUpTable(db, oldVersion, newVersion);
        TreeModelDaoImpl.onUpTable(db, oldVersion, newVersion);
    }
     
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MessageModelDao.dropTable(db, ifExists);
        TempMessageModelDao.dropTable(db, ifExists);
        LinkedContactsDao.dropTable(db, ifExists);
        GroupModelDao.dropTable(db, ifExists);
        GroupMembersDao.dropTable(db, ifExists);
        TreeModelDao.dropTable(db, ifExists);
        TrendModelDao.dropTable(db, ifExists);
        NewWebAppModelDao.dropTable(db, ifExists);
        AssociateMessageModelDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, which DevOpenHelper supplies.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLite stores this version and compares it on open, so a file at version 3 triggers
            // onUpgrade(db, 3, 4).
            super(context, name, factory, SCHEMA_VERSION_4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION_4);
            createAllTables(db, false);
        }
    }
    
    /** Applies incremental table updates on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LZL.i("Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Runs the incremental per-table steps, so existing rows are kept through the upgrade.
            updateAllTables(db, oldVersion, newVersion);
        }
    }
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION_3);
        // Each registration builds the DaoConfig that DaoSession later clones; a class missing
        // here makes its lookup in DaoSession return null.
        registerDaoClass(MessageModelDao.class);
        registerDaoClass(TempMessageModelDao.class);
        registerDaoClass(LinkedContactsDao.class);
        registerDaoClass(GroupModelDao.class);
        registerDaoClass(GroupMembersDao.class);
        registerDaoClass(TreeModelDao.class);
        registerDaoClass(TrendModelDao.class);
        registerDaoClass(NewWebAppModelDao.class);
        registerDaoClass(AssociateMessageModelDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key within the session, so repeated loads of the
        // same row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
