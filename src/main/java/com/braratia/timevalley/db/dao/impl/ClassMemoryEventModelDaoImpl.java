/*
 * Static helpers for the class memory event table, each using the DAO from the GreenDaoHelper
 * singleton. They provide a filter over paired column and value arrays, a delete built on that
 * filter, and a newest-first page of 20 rows for one owner and class.
 */
package com.braratia.timevalley.db.dao.impl;

import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ClassMemoryEventModelDaoImpl extends ClassMemoryEventModelDao {


    public ClassMemoryEventModelDaoImpl(DaoConfig config,AbstractDaoSession session) {
        super(config,session);
    }


    /**
     * Column i is compared with value i and all conditions are ANDed. The values array needs at
     * least as many entries as the columns array, and empty arrays add no condition, so every row
     * is returned.
     */
    public static List<ClassMemoryEventModel> query(Property[] whereColoums,String[] whereColoumValues){
        QueryBuilder<ClassMemoryEventModel> queryBuild = GreenDaoHelper.getInstance().getClassMemoryEventModelDao().queryBuilder();
        for(int i=0;i<whereColoums.length;i++){
            queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
        }

        Query<ClassMemoryEventModel> query = queryBuild.build();
        List<ClassMemoryEventModel> eventModels = query.list();
        return eventModels;
    }

    public static void delete(Property[] whereColoums,String[] whereColoumValues){
        List<ClassMemoryEventModel> eventModels = query(whereColoums,whereColoumValues);
        // Matching rows are loaded first and then removed in one transaction, so empty arrays
        // delete the whole table.
        GreenDaoHelper.getInstance().getClassMemoryEventModelDao().deleteInTx(eventModels);
    }


    public static List<ClassMemoryEventModel> query(String selfJID, int pageCount,String classid){
        QueryBuilder<ClassMemoryEventModel> queryBuild = GreenDaoHelper.getInstance().getClassMemoryEventModelDao().queryBuilder();
        // Conditions accumulate on the builder, so the class id filter added here stays in the
        // query built below.
        queryBuild.where(Properties.Ownerjid.eq(selfJID)).where(Properties.Classid.eq(classid)).build();
        final int offset = pageCount;
        final int limit = 20;
        // pageCount is a raw row offset, so passing 20 skips the 20 highest ids and returns rows
        // 21 to 40.
        return queryBuild.where(Properties.Ownerjid.eq(selfJID)).orderDesc(Properties.Id).limit(limit).offset((offset)).build().list();
    }
}
