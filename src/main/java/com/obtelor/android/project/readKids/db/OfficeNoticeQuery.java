/*
 * Stores office notices for the signed-in account in a per-account SQLite table, using the shared
 * database from GreenDaoHelper. save writes the whole NoticeModelOffice as JSON into
 * notice_content and copies its read, reply, vote and vote-position state into separate columns.
 * The update methods change only those columns, so every reader parses the JSON and then
 * overwrites those four fields from the columns. createTable must run before any other method,
 * because it sets DATABASE_TABLE_NAME, which every statement puts into its SQL.
 */
package com.obtelor.android.project.readKids.db;

import android.content.Context;
import android.database.Cursor;

import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class OfficeNoticeQuery extends BeemDBAdapter {
	
	public static final String DATABASE_TABLE_NAME_SUFFIX = "_office_notice";

	public OfficeNoticeQuery(Context ctx, String DBName) {
		super(ctx, null);
	}

	@Override
	protected void createTable() {
		// The table name is the local part of the account's JID plus the suffix: a JID of
		// "user@host/res" gives user_office_notice, so each account on the device gets its own
		// table.
		super.DATABASE_TABLE_NAME = StringUtils.parseName(AccountManager.getInstance().getSelfJID()) + DATABASE_TABLE_NAME_SUFFIX;// 表名
		// IF NOT EXISTS lets this run on every start without failing once the table exists; all
		// columns are TEXT and there is no key, so notice_id is not unique.
		String sql="CREATE TABLE IF NOT EXISTS '"+ DATABASE_TABLE_NAME+
				"'(notice_id TEXT,notice_isRead TEXT,notice_isReply TEXT,notice_isVoted TEXT,notice_VotedPosition TEXT,notice_receiveTime TEXT,notice_content TEXT);";
		GreenDaoHelper.getInstance().db.execSQL(sql);
	}

	public void save(final NoticeModelOffice noticeMsg) {
		final String id = noticeMsg.getId();
		Gson gson = new Gson();
		// The full model goes into notice_content as JSON, including the fields that also have
		// their own columns.
		String content = gson.toJson(noticeMsg);
		String sql = "insert into '"+DATABASE_TABLE_NAME+"'(notice_id,notice_isRead,notice_isReply,notice_isVoted,notice_VotedPosition,notice_receiveTime,notice_content) values(?,?,?,?,?,?,?)";
		// votePositon is turned into text with ""+, so 2 becomes "2", which is what
		// Integer.parseInt reads back in the finders; saving the same id again inserts a second
		// row rather than replacing the first.
		GreenDaoHelper.getInstance().db.execSQL(sql, new String[] { id, noticeMsg.getIsRead(),noticeMsg.isReplyUrl,noticeMsg.isVote,""+noticeMsg.votePositon,noticeMsg.getCreateTime(),content});
	}

	public void update(String id) {
		// Only the read column changes, and the JSON copy keeps its old value, which is why
		// readers take the column; every row with that id is marked.
		String sql = "update '"+DATABASE_TABLE_NAME+"' set notice_isRead='true' where notice_id="+"?";
		GreenDaoHelper.getInstance().db.execSQL(sql, new String[] {id});
	}
	
	public void updateReply(String id){
		String sql = "update '"+DATABASE_TABLE_NAME+"' set notice_isReply='true' where notice_id="+"?";
		GreenDaoHelper.getInstance().db.execSQL(sql, new String[] {id});
	}
	
	public void updateVoted(String id,int votedPosition){
		// The binding order matches the placeholders: the position first, then the id.
		String sql = "update '"+DATABASE_TABLE_NAME+"' set notice_isVoted='true', notice_VotedPosition="+"? where notice_id="+"?";
		GreenDaoHelper.getInstance().db.execSQL(sql, new String[] {String.valueOf(votedPosition),id});
	}

	public List<NoticeModelOffice> findAlls() {
		List<NoticeModelOffice> allNotices = new ArrayList<NoticeModelOffice>();
		Gson gson = new Gson();
		// Both sort keys are TEXT, so the order is lexical: a read value of 'false' sorts before
		// 'true', putting unread rows first, and receive time sorts newest first only if its text
		// format sorts in time order.
		String sql = "select * from '"+DATABASE_TABLE_NAME+"' order by notice_isRead,notice_receiveTime desc";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String content = c.getString(c.getColumnIndex("notice_content"));
			// The status columns override the JSON values because the update methods change only
			// the columns.
			NoticeModelOffice nm = gson.fromJson(content, NoticeModelOffice.class);
			nm.setIsRead(c.getString(c.getColumnIndex("notice_isRead")));
			nm.isReplyUrl = c.getString(c.getColumnIndex("notice_isReply"));
			nm.isVote = c.getString(c.getColumnIndex("notice_isVoted"));
			// Throws NumberFormatException if the column does not hold an integer string; rows
			// written by save always hold one.
			nm.votePositon = Integer.parseInt(c.getString(c.getColumnIndex("notice_VotedPosition")));
			allNotices.add(nm);
		}
		c.close();
		return allNotices;
	}
	/**
	 * Same mapping as findAlls, but ordered by receive time only, so read and unread notices are
	 * mixed.
	 */
	public List<NoticeModelOffice> findAllsNotOrderIsRead() {
		List<NoticeModelOffice> allNotices = new ArrayList<NoticeModelOffice>();
		Gson gson = new Gson();
		String sql = "select * from '"+DATABASE_TABLE_NAME+"' order by notice_receiveTime desc";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String content = c.getString(c.getColumnIndex("notice_content"));
			NoticeModelOffice nm = gson.fromJson(content, NoticeModelOffice.class);
			nm.setIsRead(c.getString(c.getColumnIndex("notice_isRead")));
			nm.isReplyUrl = c.getString(c.getColumnIndex("notice_isReply"));
			nm.isVote = c.getString(c.getColumnIndex("notice_isVoted"));
			nm.votePositon = Integer.parseInt(c.getString(c.getColumnIndex("notice_VotedPosition")));
			allNotices.add(nm);
		}
		c.close();
		return allNotices;
	}

	public NoticeModelOffice findOffice(String id) {
		NoticeModelOffice nm = null;
		Gson gson = new Gson();
		String sql = "select * from '"+DATABASE_TABLE_NAME+"' where notice_id=?";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{id});
		// If several rows share the id, the loop keeps the last one; if no row matches, the method
		// returns null.
		while (c.moveToNext()) {
			String content = c.getString(c.getColumnIndex("notice_content"));
			nm = gson.fromJson(content, NoticeModelOffice.class);
			nm.setIsRead(c.getString(c.getColumnIndex("notice_isRead")));
			nm.isReplyUrl = c.getString(c.getColumnIndex("notice_isReply"));
			nm.isVote = c.getString(c.getColumnIndex("notice_isVoted"));
			nm.votePositon = Integer.parseInt(c.getString(c.getColumnIndex("notice_VotedPosition")));
		}
		c.close();
		return nm;
	}

	
	public List<NoticeModelOffice> findUnreadOffice(String msgtype) {
		List<NoticeModelOffice> allNotices = new ArrayList<NoticeModelOffice>();
		Gson gson = new Gson();
		// A NULL notice_isRead compares as unknown in SQL, so such rows are not returned as
		// unread; only non-null values other than 'true' match.
		String sql = "select * from '"+DATABASE_TABLE_NAME+"' where notice_isRead!='true'";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String content = c.getString(c.getColumnIndex("notice_content"));
			NoticeModelOffice nm = gson.fromJson(content, NoticeModelOffice.class);
			nm.setIsRead(c.getString(c.getColumnIndex("notice_isRead")));
			nm.isReplyUrl = c.getString(c.getColumnIndex("notice_isReply"));
			nm.isVote = c.getString(c.getColumnIndex("notice_isVoted"));
			nm.votePositon = Integer.parseInt(c.getString(c.getColumnIndex("notice_VotedPosition")));
			allNotices.add(nm);
		}
		c.close();
		return allNotices;
	}
	
	/**
	 * Same query and mapping as the overload that takes a type string.
	 */
	public List<NoticeModelOffice> findUnreadOffice() {
		List<NoticeModelOffice> allNotices = new ArrayList<NoticeModelOffice>();
		Gson gson = new Gson();
		String sql = "select * from '"+DATABASE_TABLE_NAME+"' where notice_isRead!='true'";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String content = c.getString(c.getColumnIndex("notice_content"));
			NoticeModelOffice nm = gson.fromJson(content, NoticeModelOffice.class);
			nm.setIsRead(c.getString(c.getColumnIndex("notice_isRead")));
			nm.isReplyUrl = c.getString(c.getColumnIndex("notice_isReply"));
			nm.isVote = c.getString(c.getColumnIndex("notice_isVoted"));
			nm.votePositon = Integer.parseInt(c.getString(c.getColumnIndex("notice_VotedPosition")));
			allNotices.add(nm);
		}
		c.close();
		return allNotices;
	}

	
	public int getUnreadCount() {
		int i = 0;
		// Uses the same condition as findUnreadOffice, so the count equals the size of that list.
		String sql = "select count(*) from '"+DATABASE_TABLE_NAME+"' where notice_isRead!='true'";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		// count(*) returns a single row, so the default of 0 remains only if the cursor is empty.
		if (c.moveToNext()) {
			i = c.getInt(0);
		}
		c.close();
		return i;
	}

	
	public void delete(String id) {
		// in (?) with one bound value matches exactly that id and removes every row that shares
		// it.
		String sql = "delete from '"+DATABASE_TABLE_NAME+"' where notice_id in (?)";
		GreenDaoHelper.getInstance().db.execSQL(sql, new String[] {id});
	}

	public void deleteAll() {
		// Drops the table itself rather than its rows, so createTable must run again before any
		// other method here can use it.
		String sql = "drop table '"+DATABASE_TABLE_NAME+"'";
		GreenDaoHelper.getInstance().db.execSQL(sql);
	}
}
