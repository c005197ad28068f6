/*
 * Stores MessageModel objects in a second table, TEMP_MESSAGE_MODEL, through greenDAO's
 * AbstractDao. It uses the same thirty-column layout as the MESSAGE_MODEL table, with ordinals 0
 * to 29. Properties, createTable, bindValues and the two readEntity methods keep that order in
 * step: a statement parameter is ordinal + 1, and a cursor column is offset + ordinal. Both DAOs
 * write the row id back into the same entity class, so one MessageModel instance inserted through
 * both carries the id from whichever insert ran last. A change to MessageModel's fields has to be
 * mirrored here and in the table schema.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.MessageModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TEMP_MESSAGE_MODEL.
*/
public class TempMessageModelDao extends AbstractDao<MessageModel, Long> {

    /**
     * Bare table name, quoted in single quotes by the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMP_MESSAGE_MODEL";

    /**
     * Properties of entity MessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key, flagged by the true argument; it uses the _id column, which the key
         * methods below read and write.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SendOrRcv = new Property(1, String.class, "sendOrRcv", false, "SEND_OR_RCV");
        public final static Property MsgID = new Property(2, String.class, "msgID", false, "MSG_ID");
        public final static Property Mime = new Property(3, String.class, "mime", false, "MIME");
        public final static Property IsRead = new Property(4, String.class, "isRead", false, "IS_READ");
        public final static Property IsError = new Property(5, String.class, "isError", false, "IS_ERROR");
        public final static Property IsSending = new Property(6, String.class, "isSending", false, "IS_SENDING");
        public final static Property FromNickName = new Property(7, String.class, "fromNickName", false, "FROM_NICK_NAME");
        public final static Property FromJID = new Property(8, String.class, "fromJID", false, "FROM_JID");
        public final static Property ToNickName = new Property(9, String.class, "toNickName", false, "TO_NICK_NAME");
        public final static Property ToJID = new Property(10, String.class, "toJID", false, "TO_JID");
        public final static Property Body = new Property(11, String.class, "body", false, "BODY");
        public final static Property TimeStamp = new Property(12, String.class, "timeStamp", false, "TIME_STAMP");
        public final static Property RemoteFileName = new Property(13, String.class, "remoteFileName", false, "REMOTE_FILE_NAME");
        /**
         * Primitive int and double properties start here. Their columns are NOT NULL, and they are
         * bound with no null check.
         */
        public final static Property ResLength = new Property(14, int.class, "resLength", false, "RES_LENGTH");
        public final static Property ResWidth = new Property(15, int.class, "resWidth", false, "RES_WIDTH");
        public final static Property ResHeight = new Property(16, int.class, "resHeight", false, "RES_HEIGHT");
        public final static Property Longitude = new Property(17, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(18, double.class, "latitude", false, "LATITUDE");
        public final static Property Location = new Property(19, String.class, "location", false, "LOCATION");
        public final static Property ProgressLoader = new Property(20, int.class, "progressLoader", false, "PROGRESS_LOADER");
        public final static Property LocalFilePath = new Property(21, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
        public final static Property LocalThumbnailFilePath = new Property(22, String.class, "localThumbnailFilePath", false, "LOCAL_THUMBNAIL_FILE_PATH");
        public final static Property MessageType = new Property(23, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property UnReadStatisticsFlag = new Property(24, int.class, "unReadStatisticsFlag", false, "UN_READ_STATISTICS_FLAG");
        public final static Property GroupMemberJID = new Property(25, String.class, "groupMemberJID", false, "GROUP_MEMBER_JID");
        public final static Property GroupName = new Property(26, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Voice_isread = new Property(27, String.class, "voice_isread", false, "VOICE_ISREAD");
        /**
         * A boxed Integer, so the IS_FORWARD column may hold NULL, unlike the int columns; readers
         * check isNull before getInt.
         */
        public final static Property IsForward = new Property(28, Integer.class, "isForward", false, "IS_FORWARD");
        public final static Property Fail_type = new Property(29, String.class, "fail_type", false, "FAIL_TYPE");
    };


    /**
     * Config-only constructor. The next one also passes the owning session to AbstractDao.
     */
    public TempMessageModelDao(DaoConfig config) {
        super(config);
    }
    
    public TempMessageModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Same column list and constraints as the MESSAGE_MODEL table, in ordinal order, with each
        // line's trailing comment giving that ordinal. NOT NULL is placed on exactly the primitive
        // fields, so an insert with NULL in them fails. With ifNotExists true, an existing table
        // is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "'TEMP_MESSAGE_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SEND_OR_RCV' TEXT ," + // 1: sendOrRcv
                "'MSG_ID' TEXT ," + // 2: msgID
                "'MIME' TEXT ," + // 3: mime
                "'IS_READ' TEXT ," + // 4: isRead
                "'IS_ERROR' TEXT ," + // 5: isError
                "'IS_SENDING' TEXT ," + // 6: isSending
                "'FROM_NICK_NAME' TEXT ," + // 7: fromNickName
                "'FROM_JID' TEXT ," + // 8: fromJID
                "'TO_NICK_NAME' TEXT ," + // 9: toNickName
                "'TO_JID' TEXT ," + // 10: toJID
                "'BODY' TEXT ," + // 11: body
                "'TIME_STAMP' TEXT ," + // 12: timeStamp
                "'REMOTE_FILE_NAME' TEXT ," + // 13: remoteFileName
                "'RES_LENGTH' INTEGER NOT NULL ," + // 14: resLength
                "'RES_WIDTH' INTEGER NOT NULL ," + // 15: resWidth
                "'RES_HEIGHT' INTEGER NOT NULL ," + // 16: resHeight
                "'LONGITUDE' REAL NOT NULL ," + // 17: longitude
                "'LATITUDE' REAL NOT NULL ," + // 18: latitude
                "'LOCATION' TEXT ," + // 19: location
                "'PROGRESS_LOADER' INTEGER NOT NULL ," + // 20: progressLoader
                "'LOCAL_FILE_PATH' TEXT ," + // 21: localFilePath
                "'LOCAL_THUMBNAIL_FILE_PATH' TEXT ," + // 22: localThumbnailFilePath
                "'MESSAGE_TYPE' TEXT ," + // 23: messageType
                "'UN_READ_STATISTICS_FLAG' INTEGER NOT NULL ," + // 24: unReadStatisticsFlag
                "'GROUP_MEMBER_JID' TEXT ," + // 25: groupMemberJID
                "'GROUP_NAME' TEXT ," + // 26: groupName
                "'VOICE_ISREAD' TEXT ," + // 27: voice_isread
                "'IS_FORWARD' INTEGER ," + // 28: isForward
                "'FAIL_TYPE' TEXT);"); // 29: fail_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table and every row in it. Without ifExists, SQLite errors when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMP_MESSAGE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageModel entity) {
        // The compiled statement is reused between entities, so all parameters go back to NULL
        // first; otherwise a skipped null field would carry the previous entity's value into this
        // row.
        stmt.clearBindings();
 
        // Leaving parameter 1 NULL when the id is null makes SQLite choose a new row id, which
        // updateKeyAfterInsert then stores in the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Nullable strings are bound only when non-null, so null becomes NULL and an empty string
        // is kept as it is. For example, msgID at ordinal 2 binds to parameter 3.
        String sendOrRcv = entity.getSendOrRcv();
        if (sendOrRcv != null) {
            stmt.bindString(2, sendOrRcv);
        }
 
        String msgID = entity.getMsgID();
        if (msgID != null) {
            stmt.bindString(3, msgID);
        }
 
        String mime = entity.getMime();
        if (mime != null) {
            stmt.bindString(4, mime);
        }
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(5, isRead);
        }
 
        String isError = entity.getIsError();
        if (isError != null) {
            stmt.bindString(6, isError);
        }
 
        String isSending = entity.getIsSending();
        if (isSending != null) {
            stmt.bindString(7, isSending);
        }
 
        String fromNickName = entity.getFromNickName();
        if (fromNickName != null) {
            stmt.bindString(8, fromNickName);
        }
 
        String fromJID = entity.getFromJID();
        if (fromJID != null) {
            stmt.bindString(9, fromJID);
        }
 
        String toNickName = entity.getToNickName();
        if (toNickName != null) {
            stmt.bindString(10, toNickName);
        }
 
        String toJID = entity.getToJID();
        if (toJID != null) {
            stmt.bindString(11, toJID);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(12, body);
        }
 
        String timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindString(13, timeStamp);
        }
 
        String remoteFileName = entity.getRemoteFileName();
        if (remoteFileName != null) {
            stmt.bindString(14, remoteFileName);
        }
        // Always bound, since primitives have no null state: resLength, resWidth and resHeight go
        // through bindLong, and longitude and latitude through bindDouble, at parameters 15 to 19.
        stmt.bindLong(15, entity.getResLength());
        stmt.bindLong(16, entity.getResWidth());
        stmt.bindLong(17, entity.getResHeight());
        stmt.bindDouble(18, entity.getLongitude());
        stmt.bindDouble(19, entity.getLatitude());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(20, location);
        }
        // progressLoader at ordinal 20 binds to 21 on every call, keeping its NOT NULL column set.
        stmt.bindLong(21, entity.getProgressLoader());
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(22, localFilePath);
        }
 
        String localThumbnailFilePath = entity.getLocalThumbnailFilePath();
        if (localThumbnailFilePath != null) {
            stmt.bindString(23, localThumbnailFilePath);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(24, messageType);
        }
        // unReadStatisticsFlag, ordinal 24, is always bound at parameter 25.
        stmt.bindLong(25, entity.getUnReadStatisticsFlag());
 
        String groupMemberJID = entity.getGroupMemberJID();
        if (groupMemberJID != null) {
            stmt.bindString(26, groupMemberJID);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(27, groupName);
        }
 
        String voice_isread = entity.getVoice_isread();
        if (voice_isread != null) {
            stmt.bindString(28, voice_isread);
        }
 
        // Checked before bindLong, because unboxing a null Integer would throw
        // NullPointerException.
        Integer isForward = entity.getIsForward();
        if (isForward != null) {
            stmt.bindLong(29, isForward);
        }
 
        String fail_type = entity.getFail_type();
        if (fail_type != null) {
            // Parameter 30 closes the ordinal sequence at 29.
            stmt.bindString(30, fail_type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the given offset, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageModel readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from columns offset + 0 through offset + 29. The offset lets the
        // row sit after other columns in a cursor; with offset 3, for instance, timeStamp comes
        // from column 15. String and Integer columns pass through isNull so that NULL maps to
        // null, and primitive columns are read directly because the schema keeps them non-null.
        // The argument order must match MessageModel's constructor.
        MessageModel entity = new MessageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sendOrRcv
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isRead
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isError
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isSending
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromNickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fromJID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // toNickName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // toJID
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // body
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timeStamp
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remoteFileName
            cursor.getInt(offset + 14), // resLength
            cursor.getInt(offset + 15), // resWidth
            cursor.getInt(offset + 16), // resHeight
            cursor.getDouble(offset + 17), // longitude
            cursor.getDouble(offset + 18), // latitude
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // location
            cursor.getInt(offset + 20), // progressLoader
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // localFilePath
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // localThumbnailFilePath
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // messageType
            cursor.getInt(offset + 24), // unReadStatisticsFlag
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // groupMemberJID
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // groupName
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // voice_isread
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // isForward
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // fail_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageModel entity, int offset) {
        // Updates an existing object in place from the row, id included, so a loaded entity can be
        // refreshed. It reads exactly the columns of the constructor form and must stay in step
        // with it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendOrRcv(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsRead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsError(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsSending(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromJID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setToNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setToJID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBody(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimeStamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRemoteFileName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // No isNull check for the primitive columns, matching their NOT NULL definitions.
        entity.setResLength(cursor.getInt(offset + 14));
        entity.setResWidth(cursor.getInt(offset + 15));
        entity.setResHeight(cursor.getInt(offset + 16));
        entity.setLongitude(cursor.getDouble(offset + 17));
        entity.setLatitude(cursor.getDouble(offset + 18));
        entity.setLocation(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setProgressLoader(cursor.getInt(offset + 20));
        entity.setLocalFilePath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLocalThumbnailFilePath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMessageType(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUnReadStatisticsFlag(cursor.getInt(offset + 24));
        entity.setGroupMemberJID(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setGroupName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setVoice_isread(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // The one nullable integer column, so it is tested with isNull before getInt.
        entity.setIsForward(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setFail_type(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageModel entity, long rowId) {
        // The insert's row id equals _id for an INTEGER PRIMARY KEY table. Writing it into the
        // entity replaces any id the object held before, including one assigned by
        // MessageModelDao.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageModel entity) {
        // Yields null for a null entity or one with no id, rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao update and refresh rows of this table by the key from getKey.
        return true;
    }
    
}
