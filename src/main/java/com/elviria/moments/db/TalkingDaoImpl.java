/*
 * Reads and writes Talking rows through the shared talkingDao. It offers a paged query ordered
 * newest first by SendTime, a full per-owner query that is also used when replacing stored data,
 * and single lookups by talk id.
 */
package com.elviria.moments.db;

import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.talking.bll.Talking;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;

import java.util.List;

public class TalkingDaoImpl extends TalkingDao {
    /**
     * Maximum number of rows returned by one paged query.
     */
    private static final int pageCount = 10; // 每页有10条条数据

    public TalkingDaoImpl(DaoConfig config) {
        super(config);
    }
    /**
     * @param ownerId    拥有者Id
     * @param onlyMine   仅自己标记
     * @param currentCount 从第几条开始取值
     */
    public static List<Talking> query(String ownerId, Integer onlyMine, int currentCount) {

        // Both conditions must hold, and rows are sorted by SendTime descending before the limit
        // and offset apply. So currentCount 20 skips the 20 newest matches and returns at most the
        // next 10.
        Query<Talking> msgQuery = GreenDaoHelper.getInstance().talkingDao.queryBuilder()
                .where(Properties.OwnerId.eq(ownerId),
                        Properties.OnlyMine.eq(onlyMine))
                .orderDesc(Properties.SendTime)
                .limit(pageCount)
                .offset(currentCount)
                .build();

        List<Talking> limitData = msgQuery.list();

        return limitData;
    }
    public static List<Talking> query(String ownerId) {

        Query<Talking> msgQuery = GreenDaoHelper.getInstance().talkingDao.queryBuilder()
                .where(Properties.OwnerId.eq(ownerId))
                .build();

        List<Talking> limitData = msgQuery.list();

        return limitData;
    }

    public static void save(Talking data) {
        GreenDaoHelper.getInstance().talkingDao.insert(data);
    }

    public static void save(List<Talking> datas) {
        String userid = IndividualInfoIP.getLocalData().getUserId();
        // Removes every talking owned by the local user, whatever its OnlyMine flag, before
        // inserting the new list, so the stored set is replaced rather than merged.
        GreenDaoHelper.getInstance().talkingDao.deleteInTx(query(userid));
        GreenDaoHelper.getInstance().talkingDao.insertInTx(datas);
    }

    public static void deleteObject(Talking data) {
        GreenDaoHelper.getInstance().talkingDao.delete(data);
    }

    public static Talking queryByTalkId(String ownerId,String talkID) {

        Query<Talking> msgQuery = GreenDaoHelper.getInstance().talkingDao.queryBuilder()
                .where(Properties.OwnerId.eq(ownerId),
                        Properties.TalkId.eq(talkID)).build();

        // Only a single match is returned; no match or several matches give null.
        return msgQuery.list().size() == 1 ? msgQuery.list().get(0) : null;
    }

    public static void updateObject(Talking talking) {
        GreenDaoHelper.getInstance().talkingDao.update(talking);
    }

}
