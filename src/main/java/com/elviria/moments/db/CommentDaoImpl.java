/*
 * Static helpers that read and write Comment rows through the shared commentDao from
 * GreenDaoHelper. Every query, and each delete built on a query, filters by the local user's id
 * from IndividualInfoIP, so only rows whose Ownerid matches that user are seen or removed. The
 * bulk save first calls deleteByTalkId, which in turn runs query, so a talk's stored comments are
 * replaced rather than appended.
 */
package com.elviria.moments.db;

import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;

import java.util.List;

public class CommentDaoImpl extends CommentDao {
    public CommentDaoImpl(DaoConfig config) {
        super(config);
    }


    public static List<Comment> query(String talkId) {
        String userid = IndividualInfoIP.getLocalData().getUserId();
        Query<Comment> msgQuery = GreenDaoHelper.getInstance().commentDao.queryBuilder()
                .where(Properties.Ownerid.eq(userid),
                        Properties.TalkId.eq(talkId)).build();
        return msgQuery.list();
    }

    public static Comment queryByCommentId(String talkid, String commentID) {
        String userid = IndividualInfoIP.getLocalData().getUserId();
        Query<Comment> msgQuery = GreenDaoHelper.getInstance().commentDao.queryBuilder()
                .where(Properties.Ownerid.eq(userid),
                        Properties.CommentId.eq(commentID),
                        Properties.TalkId.eq(talkid)
                ).build();

        // Returns a row only when exactly one matches; zero matches or duplicates of the same talk
        // and comment id both give null.
        return msgQuery.list().size() == 1 ? msgQuery.list().get(0) : null;
    }


    public static void save(Comment data) {
        GreenDaoHelper.getInstance().commentDao.insert(data);
    }

    public static void save(String talkId, List<Comment> datas) {
        // Clears this talk's rows first, so passing an empty list leaves the talk with no stored
        // comments.
        deleteByTalkId(talkId);
        GreenDaoHelper.getInstance().commentDao.insertInTx(datas);
    }

    public static void deleteObject(Comment data) {
        GreenDaoHelper.getInstance().commentDao.delete(data);
    }

    public static void deleteById(String talkid,String commentID) {
        Comment comment = queryByCommentId(talkid, commentID);
        if (comment != null) {
            GreenDaoHelper.getInstance().commentDao.delete(comment);
        }
    }

    public static void deleteByTalkId(String talkId) {
        GreenDaoHelper.getInstance().commentDao.deleteInTx(query(talkId));
    }

    public static void updateObject(Comment comment) {
        GreenDaoHelper.getInstance().commentDao.update(comment);
    }

}
