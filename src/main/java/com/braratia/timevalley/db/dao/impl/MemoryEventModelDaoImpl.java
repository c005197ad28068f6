/*
 * Static helpers for the memory event table, each using the DAO from the GreenDaoHelper singleton.
 * They provide a filter that ANDs paired column and value arrays, a delete built on that filter,
 * and a page of up to 20 rows for one owner, highest id first.
 */
package com.braratia.timevalley.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MemoryEventModelDaoImpl extends MemoryEventModelDao {


    public MemoryEventModelDaoImpl(DaoConfig config,AbstractDaoSession daoSession) {
        super(config,daoSession);
    }

    public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion){

    }

    public static List<MemoryEventModel> query(Property[] whereColoums,String[] whereColoumValues){
        QueryBuilder<MemoryEventModel> queryBuild = GreenDaoHelper.getInstance().getMemoryEventModelDao().queryBuilder();
        for(int i=0;i<whereColoums.length;i++){
            // Index i of both arrays forms one condition. A shorter values array throws
            // ArrayIndexOutOfBoundsException, and with no columns the query returns all rows.
            queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
        }

        Query<MemoryEventModel> query = queryBuild.build();
        List<MemoryEventModel> eventModels = query.list();
        return eventModels;
    }

    public static void delete(Property[] whereColoums,String[] whereColoumValues){
        List<MemoryEventModel> eventModels = query(whereColoums,whereColoumValues);
        // deleteInTx removes the loaded rows in a single transaction, and nothing is deleted when
        // the filter matches no rows.
        GreenDaoHelper.getInstance().getMemoryEventModelDao().deleteInTx(eventModels);
    }


    public static List<MemoryEventModel> query(String selfJID, int pageCount){
        QueryBuilder<MemoryEventModel> queryBuild = GreenDaoHelper.getInstance().getMemoryEventModelDao().queryBuilder();
        queryBuild.where(Properties.Ownerjid.eq(selfJID)).build();
        final int offset = pageCount;
        final int limit = 20;
        // The offset counts rows, not pages: pageCount 0 gives the ids ranked 1 to 20 from the
        // highest, and pageCount 20 gives ranks 21 to 40.
        return queryBuild.where(Properties.Ownerjid.eq(selfJID)).orderDesc(Properties.Id).limit(limit).offset((offset)).build().list();
    }
}
