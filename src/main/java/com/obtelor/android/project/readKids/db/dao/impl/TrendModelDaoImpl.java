/*
 * Static helpers that read and delete TrendModel rows through the trendModelDao held by the
 * GreenDaoHelper singleton. Both query overloads build a greenDAO QueryBuilder from parallel
 * arrays of columns and values. delete reuses the unpaged query to load the matching rows, then
 * removes them in a single transaction.
 */
package com.obtelor.android.project.readKids.db.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.dao.DaoSession;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.TrendModelDao;
import com.obtelor.android.project.readKids.db.model.TrendModel;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * @描述：获取趋势信息dao的实现实例
 */
public class TrendModelDaoImpl extends TrendModelDao
{
    public TrendModelDaoImpl(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }
    
    /**
     * @描述:获取指定表中的列名与值的所有关键字查询
     * @param whereColoums 库表字段对象列表
     * @param whereColoumValues 与字段对应的值
     * @return 返回关键字匹配的所有对象
     */
    public static List<TrendModel> query(Property whereColoums[], String[] whereColoumValues)
    {
        // Passes -1 for both offset and limit, so every matching row is returned.
        return query(whereColoums, whereColoumValues, -1, -1);
    }
    
    /**
     * @描述:根据传入的字段列表以及相关翻页信息对数据库进行指定的关键字查询
     * @param whereColoums 库表字段对象列表
     * @param whereColoumValues 与字段对应的值
     * @param offset 从第几个对象开始获取，-1表示不限制
     * @param limit 获取的个数，-1表示不限制
     * @return 返回分页对象
     */
    public static List<TrendModel> query(Property whereColoums[], String[] whereColoumValues,
            int offset, int limit)
    {
        QueryBuilder<TrendModel> queryBuild = GreenDaoHelper.getInstance().trendModelDao
                .queryBuilder();
        // Each column is paired with the value at the same index, and the conditions are joined
        // with AND. The values array needs at least as many entries as the columns array. Empty
        // arrays add no condition, so every row matches.
        for (int i = 0; i < whereColoums.length; i++)
        {
            queryBuild.where(whereColoums[i].eq(whereColoumValues[i]));
        }
        // -1 is the sentinel for no offset, and the limit check below uses the same rule.
        if (offset != -1)
        {
            queryBuild.offset(offset);
        }
        if (limit != -1)
        {
            queryBuild.limit(limit);
        }
        Query<TrendModel> trendQuery = queryBuild.build();
        List<TrendModel> trendModels = trendQuery.list();
        return trendModels;
    }
    
    /**
     * @描述:获取指定表中的列名与值的所有关键字删除
     * @param whereColoums 库表字段对象列表
     * @param whereColoumValues 与字段对应的值
     */
    public static void delete(Property whereColoums[], String[] whereColoumValues)
    {
        // The entities are loaded first because deleteInTx takes objects rather than a where
        // clause. With empty arrays this removes every row of the table.
        List<TrendModel> allDeletes = query(whereColoums, whereColoumValues);
        GreenDaoHelper.getInstance().trendModelDao.deleteInTx(allDeletes);
    }
    
    public static void onUpTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
    }
}
