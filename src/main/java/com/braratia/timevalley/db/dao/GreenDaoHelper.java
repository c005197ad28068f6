/*
 * Process-wide access point for the app's greenDAO DAOs. The first getInstance call builds the
 * single instance and runs init, which registers four DAO classes with their model classes in
 * DatabaseDaoHelper. Each getter then asks DatabaseDaoHelper.getDefault() for the registered DAO
 * by class and casts it. Registration happens when an instance is created, and destory drops the
 * instance so the next getInstance creates and registers again.
 */
package com.braratia.timevalley.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.db.dao.model.UserInfoModel;

/**
 * 数据库帮助类
 */
public class GreenDaoHelper {
    /**
     * Created lazily by getInstance and reset to null by destory.
     */
    private static GreenDaoHelper helper = null;
    public SQLiteDatabase timehutDB;

    /**
     * The context argument is neither stored nor used.
     */
    private GreenDaoHelper(Context context) {
    }

    public static GreenDaoHelper getInstance() {
        // init runs inside the lock right after construction, so the registrations are done before
        // the new instance is returned from this branch.
        if (helper == null) {
            synchronized (GreenDaoHelper.class) {
                if (helper == null) {
                    helper = new GreenDaoHelper(LZApplication.getAppContext());
                    helper.init();
                }
                return helper;
            }
        } else {
            return helper;
        }
    }


    /**
     * Public, so calling it again re-registers the same four pairs; each getter below looks up one
     * of exactly these classes.
     */
    public void init() {
        DatabaseDaoHelper.register(UserInfoModelDao.class, UserInfoModel.class);
        DatabaseDaoHelper.register(MemoryEventModelDao.class, MemoryEventModel.class);
        DatabaseDaoHelper.register(UploadDataModelDao.class, UploadDataModel.class);
        DatabaseDaoHelper.register(ClassMemoryEventModelDao.class, ClassMemoryEventModel.class);
    }

    /**
     * After this, the next getInstance builds a fresh helper and repeats the four registrations.
     */
    public static void destory() {
        helper = null;
    }


    public UploadDataModelDao getUploadDataModelDao() {
        // The cast relies on the class passed in being the DAO class registered for it in init.
        UploadDataModelDao uploadDataModelDao = (UploadDataModelDao) DatabaseDaoHelper.getDefault().getModelDao(UploadDataModelDao.class);
        return uploadDataModelDao;
    }


    public MemoryEventModelDao getMemoryEventModelDao() {
        MemoryEventModelDao memoryEventModelDao = (MemoryEventModelDao) DatabaseDaoHelper.getDefault().getModelDao(MemoryEventModelDao.class);
        return memoryEventModelDao;
    }

    public UserInfoModelDao getUserInfoModelDao() {
        UserInfoModelDao userInfoModelDao = (UserInfoModelDao) DatabaseDaoHelper.getDefault().getModelDao(UserInfoModelDao.class);
        return userInfoModelDao;
    }

    public ClassMemoryEventModelDao getClassMemoryEventModelDao(){
        ClassMemoryEventModelDao classMemoryEventModelDao = (ClassMemoryEventModelDao) DatabaseDaoHelper.getDefault().getModelDao(ClassMemoryEventModelDao.class);
        return classMemoryEventModelDao;
    }


}
