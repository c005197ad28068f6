/*
 * Creates one DAO instance per entry of the master's config map and records it both in the base
 * session and in local maps. For each entry, the constructor finds the DAO class's public
 * (DaoConfig, AbstractDaoSession) constructor, clones the config, sets its identity scope and
 * builds the DAO. It then calls the base class's registerDao by reflection, keyed by the model
 * class that DatabaseDaoHelper maps to that DAO class. getModelDao looks DAOs up by DAO class, and
 * clear empties the cached entity scopes.
 */
package com.android.lzdevstructrue.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonDaoSession extends AbstractDaoSession {
    private ConcurrentHashMap<Class<? extends AbstractDao<?, ?>>, AbstractDao<?, ?>> modelDaoMap = new ConcurrentHashMap<Class<? extends AbstractDao<?, ?>>, AbstractDao<?, ?>>();
    private ConcurrentHashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new ConcurrentHashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();

    public CommonDaoSession(SQLiteDatabase db, IdentityScopeType type,
                            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        try{
            for (Map.Entry<Class<? extends AbstractDao<?, ?>>, DaoConfig> entry: daoConfigMap.entrySet()){
                Class<? extends AbstractDao<?, ?>> abstractDaoClz = entry.getKey();
                DaoConfig daoConfig = entry.getValue();

                // getConstructor finds only public constructors, so each DAO class needs a public
                // (DaoConfig, AbstractDaoSession) constructor.
                Constructor<? extends AbstractDao<?, ?>> abstractDaoConstructor = abstractDaoClz.getConstructor(DaoConfig.class, AbstractDaoSession.class);

                // Create the dao by reflection.
                DaoConfig clonedDaoConfig = daoConfig.clone();
                // Identity scopes are set on the clone, so each session caches entities separately
                // from the master's shared config.
                clonedDaoConfig.initIdentityScope(type);
                AbstractDao<?, ?> abstractDao = abstractDaoConstructor.newInstance(clonedDaoConfig, this);

                // registerDao
                Class<?> clz = DatabaseDaoHelper.getDaoModelClz(abstractDaoClz);
                // Registering maps the model class to its DAO, which lets base-session operations
                // that take an entity find the right DAO.
                Method method = AbstractDaoSession.class.getDeclaredMethod("registerDao",Class.class,AbstractDao.class);
                method.invoke(this,clz, abstractDao);

                // This map backs getModelDao, which is keyed by DAO class rather than by model
                // class.
                this.modelDaoMap.put(abstractDaoClz, abstractDao);
                this.daoConfigMap.put(abstractDaoClz, clonedDaoConfig);
            }
        }catch (Exception e){
            // A failure stops the loop at that entry: DAOs built before it stay registered, later
            // ones are never created, and the exception is only printed.
            e.printStackTrace();
        }

    }

    public void clear(){
        for (Map.Entry<Class<? extends AbstractDao<?, ?>>, DaoConfig> entry:daoConfigMap.entrySet()) {
            DaoConfig dc = entry.getValue();
            // Clearing each identity scope drops the entities cached by this session's DAOs.
            dc.getIdentityScope().clear();
        }
        // After this, a second clear does nothing, while the DAOs in modelDaoMap remain usable.
        daoConfigMap.clear();
    }

    @SuppressWarnings("unchecked")
    protected <T> AbstractDao<T, ?> getModelDao(Class<? extends AbstractDao<T, ?>> clz) {
        // Returns null for a DAO class that was never registered or whose construction failed in
        // the constructor.
        return (AbstractDao<T, ?>) modelDaoMap.get(clz);
    }

}
