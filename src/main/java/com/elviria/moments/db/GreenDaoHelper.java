/*
 * Lazily builds one shared holder of the greenDAO DAOs, each fetched by class from
 * DatabaseDaoHelper.getDefault(). The DaoImpl helpers reach their DAO through getInstance().
 */
package com.elviria.moments.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.elviria.moments.MApplication;

/**
 * GreenDao数据库的帮助类
 */
public class GreenDaoHelper {
    private static GreenDaoHelper helper = null;
    //---------------------------------------------数据库相关-----------------------------------------------------------
    public SQLiteDatabase db;

    public IndividualInfoDao individualInfoDao = null;

    public TalkingDao talkingDao = null;
    public CommentDao commentDao = null;
    public TalkingNewOldIdDao talkingNewOldIdDao = null;


    private GreenDaoHelper(Context context) {
        individualInfoDao = (IndividualInfoDao) DatabaseDaoHelper.getDefault().getModelDao(IndividualInfoDao.class);

        talkingDao = (TalkingDao) DatabaseDaoHelper.getDefault().getModelDao(TalkingDao.class);
        commentDao = (CommentDao) DatabaseDaoHelper.getDefault().getModelDao(CommentDao.class);
        talkingNewOldIdDao = (TalkingNewOldIdDao) DatabaseDaoHelper.getDefault().getModelDao(TalkingNewOldIdDao.class);

    }

    public static GreenDaoHelper getInstance() {
        // Double-checked creation: the outer check skips locking once the instance is built, and
        // the inner one stops two threads that both saw null from each creating an instance.
        if (helper == null) {
            synchronized (GreenDaoHelper.class) {
                if (helper == null) {
                    helper = new GreenDaoHelper(MApplication.getAppContext());
                }
            }
        }
        return helper;
    }

    public static void release() {
        // Drops the shared instance, so the next getInstance call builds a new one and fetches the
        // DAOs again.
        helper = null;
    }
}
