/*
 * Tracks read and reply state per notice and recipient in a per-account table named from the local
 * part of the signed-in JID plus "_noticeStatusDB". createTable sets DATABASE_TABLE_NAME and
 * creates the table on GreenDaoHelper's shared database, and the other methods build their SQL
 * from that name. save adds a row, updateReaded and updateReplyed change the row that matches both
 * the notice id and the recipient JID, queryByID counts rows and queryListByWhere returns them,
 * and delete removes rows by notice id.
 */
package com.obtelor.android.project.readKids.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeStatusModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class NoticeMsgStatusDB extends BeemDBAdapter {
	public static final String noticeStatusTable = "_noticeStatusDB";

	/**
	 * Same column name as NoticeMsgDB.ID, which links a status row to its notice.
	 */
	public static final String ID = "noticeID";
	private static final String TOJID = "toJID";
	private static final String TONAME = "toName";
	public static final String ISREAD = "isRead";
	private static final String READTIME = "readTime";
	public static final String ISREPLY = "isReply";
	private static final String REPLYTIME = "replyTime";
	private static final String REPLCONTENT = "replyContent";
	public static final String REPLY_YNE = "replyYNE";

	public NoticeMsgStatusDB(Context ctx, String tbName) {
		super(ctx, tbName);
	}

	@Override
	protected void createTable() {
		// Smack's parseName keeps only the part of the JID before '@', so "user@host" gives
		// "user_noticeStatusDB".
		DATABASE_TABLE_NAME = StringUtils.parseName(AccountManager.getInstance().getSelfJID()) + noticeStatusTable;
		String createTableSQL = "CREATE TABLE IF NOT EXISTS '"
				+ DATABASE_TABLE_NAME 
				+ "'("
				+ ID + " VARCHAR, "
				+ TOJID + " VARCHAR, "
				+ TONAME + " VARCHAR, "
				+ ISREAD + " VARCHAR, "
				+ READTIME + " VARCHAR,"
				+ ISREPLY + " VARCHAR,"
				+ REPLYTIME + " VARCHAR,"
				+ REPLCONTENT + " VARCHAR,"
				+ REPLY_YNE + " VARCHAR"
				+ ");";
		LZL.i("%s",createTableSQL);
		GreenDaoHelper.getInstance().db.execSQL(createTableSQL);
	}

	/**
	 * Inserts without checking for an existing row with the same id and recipient, so repeated
	 * saves add duplicates.
	 */
	public void save(NoticeStatusModel notice) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ID, notice.getId());
		initialValues.put(TOJID, notice.getToJID());
		initialValues.put(TONAME, notice.getToName());
		initialValues.put(ISREAD, notice.getIsRead());
		initialValues.put(READTIME, notice.getReadTime());
		initialValues.put(ISREPLY, notice.getIsReply());
		initialValues.put(REPLYTIME, notice.getReplyTime());
		initialValues.put(REPLCONTENT, notice.getReplyContent());
		initialValues.put(REPLY_YNE, notice.getReplyMode());
		GreenDaoHelper.getInstance().db.insert("'" + DATABASE_TABLE_NAME + "'", null, initialValues);
	}

	/**
	 * String.valueOf turns a null field into the text "null", which is what then gets stored;
	 * matching on both id and toJID updates only that recipient's row.
	 */
	public void updateReaded(NoticeStatusModel nsm){
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET "+ISREAD+"=?,"+READTIME+"=? WHERE "+ID+"=? AND "+TOJID+"=?";
		GreenDaoHelper.getInstance().db.execSQL(updateSql, new Object[]{String.valueOf(nsm.getIsRead()), String.valueOf(nsm.getReadTime()), String.valueOf(nsm.getId()), String.valueOf(nsm.getToJID())});
	}
	/**
	 * Sets all four reply fields at once, with the same null-to-"null" conversion and the same id
	 * plus recipient match as updateReaded.
	 */
	public void updateReplyed(NoticeStatusModel nsm){
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET "+ISREPLY+"=?,"+REPLYTIME+"=?,"+REPLY_YNE+"=?,"+REPLCONTENT+"=? WHERE "+ID+"=? AND "+TOJID+"=?";
		GreenDaoHelper.getInstance().db.execSQL(updateSql, new Object[]{String.valueOf(nsm.getIsReply()), String.valueOf(nsm.getReplyTime()), String.valueOf(nsm.getReplyMode()), String.valueOf(nsm.getReplyContent()), String.valueOf(nsm.getId()), String.valueOf(nsm.getToJID())});
	}

	
	/**
	 * Counts rows for this notice whose key column equals where; key is joined in as a column
	 * name, and the result is 0 when nothing matches.
	 */
	public int queryByID(String id,String key,String where){
		int findCount = 0;
		String sql = "SELECT count(*) FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+"=? AND "+key+"=?;";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(where)});
		while(c.moveToNext()){
			findCount = c.getInt(0);
		}
		c.close();
		return findCount;
	}
	
	/**
	 * Has no try of its own; a missing column makes getColumnIndex return -1, the read throws, and
	 * the caller's catch handles it.
	 */
	private NoticeStatusModel createNoticeStatusModel(Cursor c){
		NoticeStatusModel mNoticeStatusModel = new NoticeStatusModel();
		mNoticeStatusModel.setId(c.getString(c.getColumnIndex(ID)));
		mNoticeStatusModel.setToJID(c.getString(c.getColumnIndex(TOJID)));
		mNoticeStatusModel.setToName(c.getString(c.getColumnIndex(TONAME)));
		mNoticeStatusModel.setIsRead(c.getString(c.getColumnIndex(ISREAD)));
		mNoticeStatusModel.setReadTime(c.getString(c.getColumnIndex(READTIME)));
		mNoticeStatusModel.setIsReply(c.getString(c.getColumnIndex(ISREPLY)));
		mNoticeStatusModel.setReplyTime(c.getString(c.getColumnIndex(REPLYTIME)));
		mNoticeStatusModel.setReplyContent(c.getString(c.getColumnIndex(REPLCONTENT)));
		mNoticeStatusModel.setReplyMode(c.getString(c.getColumnIndex(REPLY_YNE)));
		return mNoticeStatusModel;
	}
	
	public List<NoticeStatusModel> queryListByWhere(String key,String where){
		List<NoticeStatusModel> noticeStatusModels = new ArrayList<NoticeStatusModel>();
		try{
		// Newest reply first, then newest read time; both columns are text, so the order is by
		// string comparison.
		String sql = "SELECT * FROM '" + DATABASE_TABLE_NAME + "' where "+key+"=? order by "+REPLYTIME+" desc ,"+READTIME+" desc ;";
		Cursor c = null;
		c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{String.valueOf(where)});
		while (c.moveToNext()) {
			NoticeStatusModel n =createNoticeStatusModel(c);
			noticeStatusModels.add(n);
		}
		c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return noticeStatusModels;
	}
	
	/**
	 * The single placeholder binds the whole string as one value, so "a,b" matches only a row
	 * whose id is literally "a,b".
	 */
	public void delete(String delConditions){
		String sql = "DELETE FROM '" + DATABASE_TABLE_NAME + "' WHERE noticeID in(?)";
		// rawQuery only runs a statement once its cursor is read, so the delete has to go through execSQL
		GreenDaoHelper.getInstance().db.execSQL(sql,new String[]{delConditions});
	}

}
