/*
 * Keeps a static registry from DAO classes to model classes and lazily builds one helper that
 * opens the database and creates the master and session from that registry. Every DAO class must
 * be registered before the first getDefault call. That call rejects an empty registry, and the
 * constructor reads the registry only once, so later registrations never reach the existing
 * session. destory empties the registry and drops the helper, so the next getDefault, after new
 * registrations, builds everything again.
 */
package com.android.lzdevstructrue.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.lzdevstructrue.application.LZApplication;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseDaoHelper {
    private static DatabaseDaoHelper helper;
    /**
     * ConcurrentHashMap keeps no insertion order, so tables are created and DAOs built in the
     * map's own order.
     */
    private static ConcurrentHashMap<Class<? extends AbstractDao<?, ?>>, Class<?>> abstractDaoMap = new ConcurrentHashMap<Class<? extends AbstractDao<?, ?>>, Class<?>>();/*daoClass-ModelClass*/
    public SQLiteDatabase sqLiteDatabase;
    public CommonDaoMaster commonDaoMaster;
    public CommonDaoSession commonDaoSession;

    private DatabaseDaoHelper (Context context){
        CommonDaoMaster.DevOpenHelper helper = new CommonDaoMaster.DevOpenHelper(context, null);
        // Opening the writable database triggers OpenHelper.onCreate or DevOpenHelper.onUpgrade,
        // which read the same registry.
        sqLiteDatabase = helper.getWritableDatabase();
        commonDaoMaster = new CommonDaoMaster(sqLiteDatabase);
        commonDaoSession = commonDaoMaster.newSession();
    }

    public static DatabaseDaoHelper getDefault(){
    	if(abstractDaoMap.size() == 0){
    		throw new IllegalArgumentException("Must be register AbstractDao First!!!");
    	}
        if (helper == null) {
            synchronized (DatabaseDaoHelper.class){
                // The second null check inside the lock ensures two threads arriving together
                // build only one helper.
                if (helper == null){
                    // Uses the static context stored by LZApplication, so this works only after
                    // the Application's onCreate has run.
                    helper = new DatabaseDaoHelper(LZApplication.getAppContext());
                }
            }
        }

        return helper;
    }

    //将AbstractDao类指向相应的modelClass的映射关系initialize到abstractDaoMap中
    public static void register(Class<? extends AbstractDao<?, ?>> abstractDaoClz,Class<?> clz){
        // ConcurrentHashMap.contains checks values, so the put is skipped whenever any DAO class
        // already maps to this model class.
        if (!abstractDaoMap.contains(clz))
        {
            abstractDaoMap.put(abstractDaoClz, clz);
        }
    }

    // 根据daoClass获取相应的modelClass
    protected static Class<?> getDaoModelClz(Class<? extends AbstractDao<?, ?>> abstractDaoClz){
        // Returns null for a DAO class that is not registered.
        return (Class<?>) abstractDaoMap.get(abstractDaoClz);
    }

    protected static List<Class<? extends AbstractDao<?, ?>>> getAbstractDaoList(){
        List<Class<? extends AbstractDao<?, ?>>> abstractDaoList = new ArrayList<Class<? extends AbstractDao<?, ?>>>();
        for (Class<? extends AbstractDao<?, ?>> clz:abstractDaoMap.keySet()) {
            abstractDaoList.add(clz);
        }
        // The list is a snapshot, so later registrations do not change a list already returned.
        return Collections.unmodifiableList(abstractDaoList);
    }

    // 根据daoClass获取相应的daoInstance
    @SuppressWarnings("unchecked")
    public <T> AbstractDao<T, ?> getModelDao(final Class<? extends AbstractDao<T, ?>> clz){
        return commonDaoSession.getModelDao(clz);
    }

    public static void destory(){
        abstractDaoMap.clear();
        // After this, getDefault throws until at least one DAO class is registered again.
        helper = null;
    }
}
