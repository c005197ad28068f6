/*
 * Static wrapper over the TrainBean DAO. init must run first to fetch the DAO from the shared
 * helper; after that, the add, delete, update and query methods use it. SQL errors are printed
 * rather than thrown, so callers cannot tell a failure from success.
 */
package com.android.wellchat.db;

import android.content.Context;

import com.android.wellchat.bean.TrainModule;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TrainManager {
    private static Context sContext;
    private static Dao sContactsDao;

    public static void init(Context context) {
        sContext = context;
        sContactsDao = TrainDbOpenHelper.getInstance(context).getContactsDao();
    }

    public static void addContacts(TrainModule.TrainData.TrainBean product) {
        try {
            sContactsDao.create(product);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void delContacts(TrainModule.TrainData.TrainBean contantBean) {
        try {
            sContactsDao.delete(contantBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void updateContacts(int id, int num) {
        try {
            // Takes the first row whose product_id equals id. If nothing matches, get(0) throws
            // IndexOutOfBoundsException, which the SQLException catch does not handle.
            TrainModule.TrainData.TrainBean product = (TrainModule.TrainData.TrainBean) sContactsDao.queryForEq("product_id", id).get(0);
            sContactsDao.update(product);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static List<TrainModule.TrainData.TrainBean> queryProduct() {
        // Starts as an empty list, so a failed query returns an empty list rather than null.
        List<TrainModule.TrainData.TrainBean> products = new ArrayList<>();
        try {
            products = sContactsDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return products;
    }
}
