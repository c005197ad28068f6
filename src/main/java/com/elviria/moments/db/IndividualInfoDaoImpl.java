/*
 * Looks up and inserts IndividualInfo rows keyed by user id through the shared individualInfoDao.
 */
package com.elviria.moments.db;

import com.elviria.moments.model.individualInfo.bll.IndividualInfo;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class IndividualInfoDaoImpl extends IndividualInfoDao{
    public IndividualInfoDaoImpl(DaoConfig config) {
        super(config);
    }
    public static IndividualInfo query(String userid) {
        List<IndividualInfo> models = GreenDaoHelper.getInstance().individualInfoDao.queryBuilder()
                .where(Properties.UserId.eq(userid))
                .build().list();
        // When several rows share the user id, only the first one returned is used; no match gives
        // null.
        return models != null && !models.isEmpty() ? models.get(0) : null;
    }

    public static void save(IndividualInfo data) {
        GreenDaoHelper.getInstance().individualInfoDao.insert(data);
    }
}
