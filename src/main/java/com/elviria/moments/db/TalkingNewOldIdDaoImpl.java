/*
 * Treats the TalkingNewOldId table as a single record: save clears every row before inserting, and
 * query returns a row only when exactly one exists, otherwise null.
 */
package com.elviria.moments.db;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class TalkingNewOldIdDaoImpl extends TalkingNewOldIdDao {
    public TalkingNewOldIdDaoImpl(DaoConfig config) {
        super(config);
    }

    public static TalkingNewOldId query() {
        List<TalkingNewOldId> models = GreenDaoHelper.getInstance().talkingNewOldIdDao.queryBuilder()
                .build().list();
        return models != null && models.size() == 1 ? models.get(0) : null;
    }

    public static void save(TalkingNewOldId data) {
        GreenDaoHelper.getInstance().talkingNewOldIdDao.deleteAll();
        GreenDaoHelper.getInstance().talkingNewOldIdDao.insert(data);
    }
}
