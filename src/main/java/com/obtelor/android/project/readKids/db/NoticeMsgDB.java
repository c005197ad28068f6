/*
 * Stores notice messages in a per-account SQLite table named from the local part of the signed-in
 * JID plus "_noticeDB". createTable assigns DATABASE_TABLE_NAME and creates the table, and every
 * other method builds its SQL from that field. save writes one NoticeModel as a row, the query
 * methods turn rows back into models through createNotice, and the update and delete methods
 * change rows by id or reply status. All statements run on the shared database handle from
 * GreenDaoHelper. SENDORRCV separates sent rows (1) from received rows (0), and a received row
 * whose selfReplyStatus is below 2 counts as unread.
 */
package com.obtelor.android.project.readKids.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class NoticeMsgDB extends BeemDBAdapter {
	public static final String noticeTable = "_noticeDB";

	/**
	 * The schema declares no key, so the same id can appear in several rows; lookups by id touch
	 * every matching row.
	 */
	public static final String ID = "noticeID";
	/**
	 * 1表示发送，0表示接收  **/
	public static final String SENDORRCV = "sendOrRCV";
	private static final String TYPE = "type";
	private static final String BODY = "body";
	private static final String FROM_JID = "fromJID";
	private static final String TO_JID = "toJID";
	private static final String FROM_NICKNAME = "fromNickName";
	private static final String RESREMOTEPATH = "resPath";
	private static final String RESWIDTH = "resWidth";
	private static final String RESHEIGHT = "resHeight";
	private static final String RESDURATION = "resDuration";
	private static final String READED_COUNT = "readCount";
	private static final String REPLY_COUNT = "replyCount";
	private static final String TO_NAME = "toName";
	private static final String CREATE_TIME = "createTime";
	private static final String RCV_COUNT = "rcvCount";
	private static final String SELFREPLYYNE = "selfReplyYNE";
	private static final String SELFREPLYCONTENT = "selfReplyContent";
	/**
	 * Read with "<2" by the unread queries; updateLotsOfReaded writes '2', which takes a row out
	 * of those results.
	 */
	public static final String SELFREPLYSTATUES = "selfReplyStatus";
	private static final String RESTHUMBPATH = "resThumbPath";
	
	
	public NoticeMsgDB(Context ctx, String tbName) {
		super(ctx, tbName);
	}

	@Override
	protected void createTable() {
		// Smack's parseName keeps only the part before '@', so "user@host/res" gives the table
		// "user_noticeDB".
		DATABASE_TABLE_NAME = StringUtils.parseName(AccountManager.getInstance().getSelfJID()) + noticeTable;
		// Every column is VARCHAR, so SQLite gives each one text affinity and stores counts and
		// flags as text; createNotice reads some of them back with getInt.
		String createTableSQL = "CREATE TABLE IF NOT EXISTS '"
				+ DATABASE_TABLE_NAME 
				+ "'("
				+ ID + " VARCHAR, "
				+ SENDORRCV + " VARCHAR, "
				+ TYPE + " VARCHAR, "
				+ BODY + " VARCHAR, "
				+ FROM_JID + " VARCHAR,"
				+ TO_JID + " VARCHAR,"
				+ FROM_NICKNAME + " VARCHAR,"
				+ RESREMOTEPATH + " VARCHAR,"
				+ RESWIDTH + " VARCHAR,"
				+ RESHEIGHT + " VARCHAR,"
				+ RESDURATION + " VARCHAR,"
				+ READED_COUNT + " VARCHAR,"
				+ REPLY_COUNT + " VARCHAR,"
				+ TO_NAME + " VARCHAR,"
				+ CREATE_TIME + " VARCHAR,"
				+ RCV_COUNT + " VARCHAR,"
				+ SELFREPLYYNE + " VARCHAR,"
				+ SELFREPLYCONTENT + " VARCHAR,"
				+ SELFREPLYSTATUES + " VARCHAR,"		
				+ RESTHUMBPATH + " VARCHAR" 
				
				+ ");";

		// The table lives in GreenDaoHelper's database, not in one opened from the context passed
		// to the constructor.
		GreenDaoHelper.getInstance().db.execSQL(createTableSQL);
		
	}

	/**
	 * Inserts a new row without checking for an existing id, so saving the same notice twice gives
	 * two rows; the row id returned by insert is discarded.
	 */
	public void save(NoticeModel notice) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ID, notice.getId());
		initialValues.put(SENDORRCV, notice.getSendORrcv());
		initialValues.put(TYPE, notice.getMimeType());
		initialValues.put(BODY, notice.getBody());
		initialValues.put(FROM_JID, notice.getFromJID());
		initialValues.put(TO_JID, notice.getToJID());
		initialValues.put(FROM_NICKNAME, notice.getFromNickName());
		initialValues.put(RESREMOTEPATH, notice.getResPath());
		initialValues.put(RESWIDTH, notice.getResWidth());
		initialValues.put(RESHEIGHT, notice.getResHeight());
		initialValues.put(RESDURATION, notice.getResDuration());
		initialValues.put(READED_COUNT, notice.getReadCount());
		initialValues.put(REPLY_COUNT, notice.getReplyCount());
		initialValues.put(TO_NAME, notice.getToName());
		initialValues.put(CREATE_TIME, notice.getCreateTime());
		initialValues.put(RCV_COUNT, notice.getRcvCount());
		initialValues.put(SELFREPLYYNE, notice.getSelfReplyYNE());
		initialValues.put(SELFREPLYCONTENT, notice.getSelfReplyContent());
		initialValues.put(SELFREPLYSTATUES, notice.getSelfRRStatus());
		initialValues.put(RESTHUMBPATH, notice.getResPathThumb());
		GreenDaoHelper.getInstance().db.insert("'" + DATABASE_TABLE_NAME + "'", null, initialValues);
	}

	/**
	 * Rows come back in the order SQLite returns them, since the query has no ORDER BY.
	 */
	public List<NoticeModel> queryAll() {
		List<NoticeModel> notices = new ArrayList<NoticeModel>();
		String sql = "SELECT * FROM '" + DATABASE_TABLE_NAME + "'";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (c.moveToNext()) {
			NoticeModel notice = createNotice(c);
			// createNotice returns null only if the NoticeModel constructor throws; a column error
			// still yields a partly filled model.
			if(notice!=null)
				notices.add(notice);
		}
		c.close();
		return notices;
	}
	public List<NoticeModel> queryUnread() {
		List<NoticeModel> notices = new ArrayList<NoticeModel>();
		// Matches received rows whose reply status is below 2, the same filter getUnreadCount
		// counts.
		String sql = "SELECT * FROM '" + DATABASE_TABLE_NAME + "' where "+SELFREPLYSTATUES+"<2 and "+SENDORRCV+"=0";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (c.moveToNext()) {
			NoticeModel notice = createNotice(c);
			if(notice!=null)
				notices.add(notice);
		}
		c.close();
		return notices;
	}
	
	
	/**
	 * key is placed into the SQL as a column name while where is bound as a parameter; rows whose
	 * body is null are left out of the result.
	 */
	public List<NoticeModel> queryListByWhere(String key,String where){
		List<NoticeModel> notices = new ArrayList<NoticeModel>();
		String sql = "SELECT * FROM '" + DATABASE_TABLE_NAME + "' where "+key+" = ?;";
		Cursor c = null;
		c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{String.valueOf(where)});
		while (c.moveToNext()) {
			NoticeModel notice = createNotice(c);
			if (notice.getBody()!=null) {
				notices.add(notice);
			}
		}
		c.close();
		return notices;
	}

	/**
	 * Counts rows with this id addressed to the full self JID, including resource, unlike the
	 * table name, which uses only its local part.
	 */
	public int getCountByID(String id){
		int findCount = 0;
		String sql = "SELECT COUNT(*) FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+"=? AND "+TO_JID+"=?";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{id, String.valueOf(AccountManager.getInstance().getSelfJID())});
		// COUNT(*) returns exactly one row, so the loop runs once and gives 0 when nothing
		// matches.
		while(c.moveToNext()){
			findCount = c.getInt(0);
		}
		c.close();
		return findCount;
	}
	
	/**
	 * Returns null when no row matches; if several match, each one overwrites n and the last row
	 * read is returned.
	 */
	public NoticeModel queryByID(String id,String sendORrcv){
		NoticeModel n = null;
		String sql = "SELECT * FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+"=? AND "+SENDORRCV+"=?";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{id,sendORrcv});
		while(c.moveToNext()){
			n = createNotice(c);
		}
		c.close();
		return n;
	}
	
	/**
	 * Copies each column into a new model; getColumnIndex gives -1 for a missing column, the next
	 * get throws, and the catch returns the model filled up to that point.
	 */
	private NoticeModel createNotice(Cursor c){
		NoticeModel notice=null;
		try{
		notice = new NoticeModel();
		
		String id = c.getString(c.getColumnIndex(ID));
		notice.setId(id);
		notice.setSendORrcv(c.getInt(c.getColumnIndex(SENDORRCV)));
		notice.setMimeType(c.getString(c.getColumnIndex(TYPE)));
		notice.setBody(c.getString(c.getColumnIndex(BODY)));
		notice.setFromJID(c.getString(c.getColumnIndex(FROM_JID)));
		notice.setToJID(c.getString(c.getColumnIndex(TO_JID)));
		notice.setFromNickName(c.getString(c.getColumnIndex(FROM_NICKNAME)));
		notice.setResPath(c.getString(c.getColumnIndex(RESREMOTEPATH)));
		notice.setResWidth(c.getString(c.getColumnIndex(RESWIDTH)));
		notice.setResHeight(c.getString(c.getColumnIndex(RESHEIGHT)));
		notice.setResDuration(c.getString(c.getColumnIndex(RESDURATION)));
		
		// getInt on a null or non-numeric text value gives 0, so counts missing from a row read as
		// 0.
		notice.setReadCount(c.getInt(c.getColumnIndex(READED_COUNT)));
		notice.setReplyCount(c.getInt(c.getColumnIndex(REPLY_COUNT)));
		notice.setToName(c.getString(c.getColumnIndex(TO_NAME)));
		notice.setCreateTime(c.getString(c.getColumnIndex(CREATE_TIME)));
		notice.setRcvCount(c.getInt(c.getColumnIndex(RCV_COUNT)));
		notice.setSelfRRStatus(c.getString(c.getColumnIndex(SELFREPLYSTATUES)));
		notice.setSelfReplyYNE(c.getString(c.getColumnIndex(SELFREPLYYNE)));
		notice.setSelfReplyContent(c.getString(c.getColumnIndex(SELFREPLYCONTENT)));
		notice.setResPathThumb(c.getString(c.getColumnIndex(RESTHUMBPATH)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return notice;
	}
	

	/**
	 * Updates only the reply status, for every row with the model's id whether sent or received; a
	 * null or empty status means no statement is run.
	 */
	public void updateReaded(NoticeModel nsm){
		String selfReplyStatus = nsm.getSelfRRStatus();
		List<Object> args = new ArrayList<Object>();
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET ";
		if(selfReplyStatus!=null && !"".equals(selfReplyStatus)) {
			updateSql+= SELFREPLYSTATUES+"=? ";
			args.add(selfReplyStatus);
		}
		// Without this return the statement would be "SET WHERE ...", which SQLite rejects.
		if(args.isEmpty()) {
			return;
		}
		updateSql +="WHERE "+ID+"=?;";
		args.add(String.valueOf(nsm.getId()));
		GreenDaoHelper.getInstance().db.execSQL(updateSql, args.toArray());
	}
	/**
	 * Marks each listed id as status '2'; for example "'a','b'" splits into [a, b] and builds "in
	 * (?,?)" bound to those two values.
	 */
	public void updateLotsOfReaded(String ids){
		List<String> idList = splitIdList(ids);
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET ";
		
			updateSql+= SELFREPLYSTATUES+"='2' ";
		updateSql +="WHERE "+ID+" in (" + placeholders(idList.size()) + ");";
		
		// Logs the statement with its placeholders only, not the bound ids.
		LZL.i("<%s>",updateSql);
		
		GreenDaoHelper.getInstance().db.execSQL(updateSql, idList.toArray());
	}

	/**
	 * Splits a comma list whose items may be single-quoted; outside quotes whitespace is dropped,
	 * and inside quotes a doubled quote gives one quote. Example: "'a', b ,,'it''s'" gives [a, b,
	 * it's], and the empty item between the two commas is skipped.
	 */
	private static List<String> splitIdList(String ids) {
		List<String> values = new ArrayList<String>();
		if (ids == null) {
			return values;
		}
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		// inQuote tracks the cursor being inside quotes, while quoted remembers that the current
		// item used quotes, so a quoted empty item is still kept.
		boolean inQuote = false;
		for (int i = 0; i < ids.length(); i++) {
			char ch = ids.charAt(i);
			if (inQuote) {
				if (ch == '\'') {
					// Peeks one character ahead and skips it, so the pair counts as a single
					// literal quote and does not end the value.
					if (i + 1 < ids.length() && ids.charAt(i + 1) == '\'') {
						current.append('\'');
						i++;
					} else {
						inQuote = false;
					}
				} else {
					current.append(ch);
				}
			} else if (ch == '\'') {
				inQuote = true;
				quoted = true;
			} else if (ch == ',') {
				if (quoted || current.length() > 0) {
					values.add(current.toString());
				}
				current.setLength(0);
				quoted = false;
			} else if (!Character.isWhitespace(ch)) {
				current.append(ch);
			}
		}
		if (quoted || current.length() > 0) {
			values.add(current.toString());
		}
		return values;
	}

	/**
	 * Builds a comma-separated run of "?" for an IN list: 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
	/**
	 * Reads the current read count and writes it back plus one; with no matching row the value
	 * goes from -1 to 0 and the UPDATE matches nothing, and with several rows the last one read
	 * decides the new value.
	 */
	public void updateReadedCount(String noticeID){
		int readedCount=-1;
		String sql = "SELECT "+READED_COUNT+" FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+"=?";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{noticeID});
		while(c.moveToNext()){
			readedCount = c.getInt(0);
		}
		c.close();
		
		readedCount++;
		
		// The new count is joined into the SQL as an integer literal, and every row with this id
		// gets it.
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET "+READED_COUNT+"="+readedCount+" WHERE "+ID+"=?";
		GreenDaoHelper.getInstance().db.execSQL(updateSql, new Object[]{String.valueOf(noticeID)});
	}
	public int getUnreadCount(){
		int i =0;
		String sql = "select count(*) from '" + DATABASE_TABLE_NAME + "' where "+SELFREPLYSTATUES+"<2 and "+SENDORRCV+"=0";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		// count(*) always yields a row, so this gives the same number as the size of
		// queryUnread().
		if(c.moveToNext()){
			i = c.getInt(0);
		}
		c.close();
		return i;
	}
	
	
	/**
	 * Same read-then-write increment as updateReadedCount, applied to the reply count column.
	 */
	public void updateReplyCount(String noticeID){
		int readedCount=-1;
		String sql = "SELECT "+REPLY_COUNT+" FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+"=?";
		Cursor c = GreenDaoHelper.getInstance().db.rawQuery(sql, new String[]{noticeID});
		while(c.moveToNext()){
			readedCount = c.getInt(0);
		}
		c.close();
		
		readedCount++;
		
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET "+REPLY_COUNT+"="+readedCount+" WHERE "+ID+"=?";
		GreenDaoHelper.getInstance().db.execSQL(updateSql, new Object[]{String.valueOf(noticeID)});
	}
	
	/**
	 * Builds the SET list from the non-empty reply fields only; for example status "2", a null YNE
	 * and content "ok" give "SET selfReplyStatus=? , selfReplyContent=? WHERE noticeID=?;" bound
	 * to ["2", "ok", id].
	 */
	public void updateRepay(NoticeModel nsm){
		String selfReplyStatus = nsm.getSelfRRStatus();
		String selfReplyYNE = nsm.getSelfReplyYNE();
		String selfReplyContent = nsm.getSelfReplyContent();
		List<Object> args = new ArrayList<Object>();
		
		String updateSql = "UPDATE '" + DATABASE_TABLE_NAME + "' SET ";
		if(selfReplyStatus!=null && !"".equals(selfReplyStatus)) {
			updateSql+= SELFREPLYSTATUES+"=?";
			args.add(selfReplyStatus);
		}
		if(selfReplyYNE!=null && !"".equals(selfReplyYNE)) {
			updateSql+= (args.isEmpty() ? "" : " , ")+SELFREPLYYNE+"=?";
			args.add(selfReplyYNE);
		}
		if(selfReplyContent!=null && !"".equals(selfReplyContent)) {
			updateSql+=(args.isEmpty() ? "" : " , ")+SELFREPLYCONTENT+"=?";
			args.add(selfReplyContent);
		}
		// No non-empty field means no statement, as an empty SET would be invalid SQL.
		if(args.isEmpty()) {
			return;
		}
		updateSql +=" WHERE "+ID+"=?;";
		args.add(String.valueOf(nsm.getId()));
		GreenDaoHelper.getInstance().db.execSQL(updateSql, args.toArray());
	}
	
	/**
	 * Removes every row with this id; String.valueOf turns a null argument into the text "null".
	 */
	public void delete(String delConditions){
		String deleteSQL = "DELETE FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+" = ?";
		GreenDaoHelper.getInstance().db.execSQL(deleteSQL, new Object[]{String.valueOf(delConditions)});
	}
	
	public List<NoticeModel> querySendsOrderByTime() {
		// Sent rows, newest first; createTime is text, so the order is by string comparison.
		String sql="select * from '" + DATABASE_TABLE_NAME+"' where "+SENDORRCV+"=1 order by "+CREATE_TIME+" desc";
		List<NoticeModel> notices = new ArrayList<NoticeModel>();
		Cursor cursor=GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			notices.add(createNotice(cursor));
		}
		cursor.close();
		return notices;
	}

	public List<NoticeModel> queryRCVOrderByTime() {
		// desc applies only to createTime: received rows are grouped by ascending reply status, so
		// unread ones come first, and each group runs newest first.
		String sql="select * from '" + DATABASE_TABLE_NAME+"' where "+SENDORRCV+"=0 order by "+SELFREPLYSTATUES+","+CREATE_TIME+"  desc";
		List<NoticeModel> notices = new ArrayList<NoticeModel>();
		Cursor cursor=GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			notices.add(createNotice(cursor));
		}
		cursor.close();
		return notices;
	}
	
	public List<NoticeModel> queryRCVOnlyOrderByTime() {
		String sql="select * from '" + DATABASE_TABLE_NAME+"' where "+SENDORRCV+"=0 order by "+CREATE_TIME+"  desc";
		List<NoticeModel> notices = new ArrayList<NoticeModel>();
		Cursor cursor=GreenDaoHelper.getInstance().db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			notices.add(createNotice(cursor));
		}
		cursor.close();
		return notices;
	}
	
	/**
	 * The int is joined into the SQL inside quotes, so 2 becomes "= '2'" and matches the text
	 * value updateLotsOfReaded writes.
	 */
	public void deleteAllByWhere(int where){
		String deleteSQL = "DELETE FROM '" + DATABASE_TABLE_NAME + "' WHERE "+SELFREPLYSTATUES+" = '" + where+"'";
		GreenDaoHelper.getInstance().db.execSQL(deleteSQL);
	}
	/**
	 * Uses the same splitting and placeholder building as updateLotsOfReaded, removing every row
	 * whose id is in the list.
	 */
	public void deleteAllByIds(String ids){
		List<String> idList = splitIdList(ids);
		String deleteSQL = "DELETE FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+" in (" + placeholders(idList.size()) +");";
		GreenDaoHelper.getInstance().db.execSQL(deleteSQL, idList.toArray());
	}
	public void deleteById( String id){
		String deleteSQL = "DELETE FROM '" + DATABASE_TABLE_NAME + "' WHERE "+ID+"=?";
		GreenDaoHelper.getInstance().db.execSQL(deleteSQL,new String[]{id});
	}

	
}
