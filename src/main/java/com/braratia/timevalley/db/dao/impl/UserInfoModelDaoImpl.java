/*
 * Looks up a single user info row through the DAO from the GreenDaoHelper singleton by ANDing
 * equality conditions built from paired column and value arrays; onUpTable leaves the database
 * untouched.
 */
package com.braratia.timevalley.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.UserInfoModelDao;
import com.braratia.timevalley.db.dao.model.UserInfoModel;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserInfoModelDaoImpl extends UserInfoModelDao {
    public UserInfoModelDaoImpl(DaoConfig config,AbstractDaoSession daoSession) {
        super(config,daoSession);
    }

    public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion){
    }

    public static UserInfoModel query(Property[] whereColoums, String[] whereColoumValues){
        QueryBuilder<UserInfoModel> queryBuild = GreenDaoHelper.getInstance().getUserInfoModelDao().queryBuilder();
        for(int i=0;i<whereColoums.length;i++){
            // Values are read by the column's index, so the values array must be at least as long
            // as the columns array.
            queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
        }

        Query<UserInfoModel> query = queryBuild.build();
        List<UserInfoModel> userInfoModels = query.list();

        // Only the first matching row is returned, in whatever order the database lists it, and
        // null means no match, so callers must check for null.
        if(userInfoModels != null && !userInfoModels.isEmpty()){
            return userInfoModels.get(0);
        }

        return null;
    }
}
