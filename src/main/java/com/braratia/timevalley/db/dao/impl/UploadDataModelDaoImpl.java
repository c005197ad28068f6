/*
 * Reads upload records through the DAO from the GreenDaoHelper singleton, returning every row
 * whose columns equal the paired values; onUpTable leaves the database untouched.
 */
package com.braratia.timevalley.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.UploadDataModelDao;
import com.braratia.timevalley.db.dao.model.UploadDataModel;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UploadDataModelDaoImpl extends UploadDataModelDao {
    public UploadDataModelDaoImpl(DaoConfig config,AbstractDaoSession session) {
        super(config,session);
    }

    public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Each column at index i is compared with the value at the same index and the conditions are
     * ANDed. For example, columns {ownerjid} with values {"a"} list that owner's uploads, and
     * empty arrays list all rows.
     */
    public static List<UploadDataModel> query(Property[] whereColoums, String[] whereColoumValues){
        QueryBuilder<UploadDataModel> queryBuild = GreenDaoHelper.getInstance().getUploadDataModelDao().queryBuilder();
        for(int i=0;i<whereColoums.length;i++){
            queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
        }

        Query<UploadDataModel> query = queryBuild.build();
        List<UploadDataModel> eventModels = query.list();
        return eventModels;
    }
}
