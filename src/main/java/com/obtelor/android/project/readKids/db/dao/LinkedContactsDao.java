/*
 * Maps LinkedContacts objects to rows of LINKED_CONTACTS. Each row ties a from JID and a to JID to
 * an owner JID, with an association flag and an unread count. The id is a nullable Long, so SQLite
 * assigns the key on insert and updateKeyAfterInsert writes it back. All bind and read methods
 * share one layout: ordinal n is cursor column offset + n and statement parameter n + 1.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.LinkedContacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table LINKED_CONTACTS.
*/
public class LinkedContactsDao extends AbstractDao<LinkedContacts, Long> {

    public static final String TABLENAME = "LINKED_CONTACTS";

    /**
     * Properties of entity LinkedContacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromJID = new Property(1, String.class, "fromJID", false, "FROM_JID");
        public final static Property ToJID = new Property(2, String.class, "toJID", false, "TO_JID");
        public final static Property OwnerJID = new Property(3, String.class, "ownerJID", false, "OWNER_JID");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property IsAssociated = new Property(4, Boolean.class, "isAssociated", false, "IS_ASSOCIATED");
        /**
         * Boxed, so an unknown count stays null instead of 0, and code that adds to it must handle
         * null first.
         */
        public final static Property UnReadCount = new Property(5, Integer.class, "unReadCount", false, "UN_READ_COUNT");
    };


    public LinkedContactsDao(DaoConfig config) {
        super(config);
    }
    
    public LinkedContactsDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so an insert that leaves it unbound gets the next rowid from
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'LINKED_CONTACTS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FROM_JID' TEXT ," + // 1: fromJID
                "'TO_JID' TEXT ," + // 2: toJID
                "'OWNER_JID' TEXT ," + // 3: ownerJID
                "'IS_ASSOCIATED' INTEGER ," + // 4: isAssociated
                "'UN_READ_COUNT' INTEGER);"); // 5: unReadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINKED_CONTACTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkedContacts entity) {
        // Clears the previous entity's values because greenDAO reuses this statement, so any null
        // field below is then inserted as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An id set to an existing key targets that exact row, so a plain insert of a duplicate
        // fails while insertOrReplace replaces the row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromJID = entity.getFromJID();
        if (fromJID != null) {
            stmt.bindString(2, fromJID);
        }
 
        String toJID = entity.getToJID();
        if (toJID != null) {
            stmt.bindString(3, toJID);
        }
 
        String ownerJID = entity.getOwnerJID();
        if (ownerJID != null) {
            stmt.bindString(4, ownerJID);
        }
 
        Boolean isAssociated = entity.getIsAssociated();
        if (isAssociated != null) {
            // Trace: true binds 1 and false binds 0; on read, getShort gives 1 or 0, and != 0
            // turns it back into the Boolean.
            stmt.bindLong(5, isAssociated ? 1l: 0);
        }
 
        Integer unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            // Example: a count of 3 binds as 3, while a null count leaves the parameter NULL and
            // readEntity returns null, not 0.
            stmt.bindLong(6, unReadCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for NULL first, so a row with no key value yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LinkedContacts readEntity(Cursor cursor, int offset) {
        // Each value is read at offset + ordinal, so the same method works whether this entity's
        // columns start at 0 or later in a wider row.
        LinkedContacts entity = new LinkedContacts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromJID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toJID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ownerJID
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isAssociated
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // unReadCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkedContacts entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromJID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToJID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwnerJID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsAssociated(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUnReadCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LinkedContacts entity, long rowId) {
        // Stores the key SQLite chose, so later updates and deletes of this object address the new
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LinkedContacts entity) {
        // Returns null for a null entity, and also for one whose id is still null, such as before
        // insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
