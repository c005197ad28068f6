/*
 * Opens an OrmLite-backed SQLite database named train.db that holds one table for TrainBean
 * records. The table is created on first open. On a version change it is dropped and recreated, so
 * the stored rows are lost. getInstance shares one helper, and getContactsDao caches the DAO until
 * close clears it.
 */
package com.android.wellchat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.wellchat.bean.TrainModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class TrainDbOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "train.db";

    /**
     * Raising this value makes onUpgrade run, which drops and recreates the table.
     */
    private static final int DB_VERSION = 1;

    private Dao productDao;

    private static TrainDbOpenHelper instance;

    public TrainDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TrainModule.TrainData.TrainBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // The true flag tells OrmLite to ignore errors, for example when the table does not
            // exist yet.
            TableUtils.dropTable(connectionSource, TrainModule.TrainData.TrainBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static TrainDbOpenHelper getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the helper exists, and the
        // inner check stops two threads from both constructing it. The first caller's context is
        // the one kept.
        if (instance == null) {
            synchronized (TrainDbOpenHelper.class) {
                if (instance == null) {
                    instance = new TrainDbOpenHelper(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Dao getContactsDao() {
        // If getDao throws, the field stays null and null is returned; the next call tries again.
        if (productDao == null) {
            try {
                productDao = getDao(TrainModule.TrainData.TrainBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return productDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cache makes the next getContactsDao call fetch a new DAO instead of reusing
        // one tied to the closed helper.
        productDao = null;
    }
}
