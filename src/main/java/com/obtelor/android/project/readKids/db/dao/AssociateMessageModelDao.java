/*
 * Maps AssociateMessageModel objects to rows of ASSOCIATE_MESSAGE_MODEL for greenDAO. bindValues
 * writes an entity into an insert or update statement, readEntity and readKey rebuild it from a
 * cursor row, and updateKeyAfterInsert stores the row id SQLite assigned. The static createTable
 * must have run before any other method touches the table. All of these share one layout: property
 * ordinal n is cursor column offset + n and statement parameter n + 1.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.AssociateMessageModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ASSOCIATE_MESSAGE_MODEL.
*/
public class AssociateMessageModelDao extends AbstractDao<AssociateMessageModel, Long> {

    /**
     * DaoConfig reads this field by name, so it must stay public static and match the table name
     * used in the SQL below.
     */
    public static final String TABLENAME = "ASSOCIATE_MESSAGE_MODEL";

    /**
     * Properties of entity AssociateMessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is a boxed Long, so it may be null before insert. The ordinals 0 to 12 are the column
         * positions used by bindValues and readEntity, and must match the order of the CREATE
         * TABLE columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgID = new Property(1, String.class, "msgID", false, "MSG_ID");
        public final static Property Mime = new Property(2, String.class, "mime", false, "MIME");
        /**
         * SQLite has no boolean type, so IsRead is stored as INTEGER 0 or 1.
         */
        public final static Property IsRead = new Property(3, Boolean.class, "isRead", false, "IS_READ");
        public final static Property FromNickName = new Property(4, String.class, "fromNickName", false, "FROM_NICK_NAME");
        public final static Property FromJID = new Property(5, String.class, "fromJID", false, "FROM_JID");
        public final static Property ToNickName = new Property(6, String.class, "toNickName", false, "TO_NICK_NAME");
        public final static Property ToJID = new Property(7, String.class, "toJID", false, "TO_JID");
        public final static Property OwnerJID = new Property(8, String.class, "ownerJID", false, "OWNER_JID");
        public final static Property Body = new Property(9, String.class, "body", false, "BODY");
        public final static Property TimeStamp = new Property(10, String.class, "timeStamp", false, "TIME_STAMP");
        public final static Property MessageType = new Property(11, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Loginname = new Property(12, String.class, "loginname", false, "LOGINNAME");
    };


    public AssociateMessageModelDao(DaoConfig config) {
        super(config);
    }
    
    public AssociateMessageModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table and can run at
        // every start without error; with false, it fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, an alias of SQLite's rowid, so an insert that leaves it NULL
        // gets the next key from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'ASSOCIATE_MESSAGE_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MSG_ID' TEXT ," + // 1: msgID
                "'MIME' TEXT ," + // 2: mime
                "'IS_READ' INTEGER ," + // 3: isRead
                "'FROM_NICK_NAME' TEXT ," + // 4: fromNickName
                "'FROM_JID' TEXT ," + // 5: fromJID
                "'TO_NICK_NAME' TEXT ," + // 6: toNickName
                "'TO_JID' TEXT ," + // 7: toJID
                "'OWNER_JID' TEXT ," + // 8: ownerJID
                "'BODY' TEXT ," + // 9: body
                "'TIME_STAMP' TEXT ," + // 10: timeStamp
                "'MESSAGE_TYPE' TEXT ," + // 11: messageType
                "'LOGINNAME' TEXT);"); // 12: loginname
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table and every row in it; with ifExists false, the call fails when the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ASSOCIATE_MESSAGE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AssociateMessageModel entity) {
        // The statement is reused across entities and keeps its bindings, so without clearing, a
        // null field would take the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so it goes in as NULL and SQLite assigns the key; a set id
        // inserts or updates that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgID = entity.getMsgID();
        if (msgID != null) {
            stmt.bindString(2, msgID);
        }
 
        String mime = entity.getMime();
        if (mime != null) {
            stmt.bindString(3, mime);
        }
 
        // Trace: isRead true binds 1, false binds 0 and null stays NULL; readEntity turns 1 back
        // into true through getShort != 0.
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(4, isRead ? 1l: 0);
        }
 
        String fromNickName = entity.getFromNickName();
        if (fromNickName != null) {
            stmt.bindString(5, fromNickName);
        }
 
        String fromJID = entity.getFromJID();
        if (fromJID != null) {
            stmt.bindString(6, fromJID);
        }
 
        String toNickName = entity.getToNickName();
        if (toNickName != null) {
            stmt.bindString(7, toNickName);
        }
 
        String toJID = entity.getToJID();
        if (toJID != null) {
            stmt.bindString(8, toJID);
        }
 
        String ownerJID = entity.getOwnerJID();
        if (ownerJID != null) {
            stmt.bindString(9, ownerJID);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(10, body);
        }
 
        String timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindString(11, timeStamp);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(12, messageType);
        }
 
        String loginname = entity.getLoginname();
        if (loginname != null) {
            stmt.bindString(13, loginname);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, and returns null for a NULL _id instead of a number
        // from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssociateMessageModel readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, so table column n is read
        // at offset + n. For example, with offset 0 and an IS_READ of 0, isRead becomes false.
        AssociateMessageModel entity = new AssociateMessageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mime
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromNickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromJID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toNickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toJID
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ownerJID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // body
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // timeStamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // messageType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // loginname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssociateMessageModel entity, int offset) {
        // Uses the same column order as the constructor form above, but writes into an object the
        // caller already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRead(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setFromNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromJID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToJID(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOwnerJID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBody(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimeStamp(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessageType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLoginname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AssociateMessageModel entity, long rowId) {
        // rowId is the key SQLite reported for the insert, and storing it lets later update and
        // delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssociateMessageModel entity) {
        // A null entity yields a null key instead of throwing, and so does an entity whose id is
        // still null, such as one before insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true because the entity has setters, so the base class may write the new key and
        // refreshed values into it.
        return true;
    }
    
}
