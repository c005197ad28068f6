/*
 * Maps TalkingNewOldId objects to rows of TALKING_NEW_OLD_ID through greenDAO's AbstractDao.
 * createTable and dropTable manage the table, bindValues writes an entity into an insert or update
 * statement, and readKey and readEntity build it back from a cursor. All of them rely on one
 * column order, id, newestid, oldestid, which matches the Properties ordinals: statement bindings
 * use the ordinal plus one, and cursor reads use offset plus the ordinal. When an insert leaves
 * the id empty, SQLite picks the row id and updateKeyAfterInsert copies it back into the entity.
 */
package com.elviria.moments.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TALKING_NEW_OLD_ID.
*/
public class TalkingNewOldIdDao extends AbstractDao<TalkingNewOldId, Long> {

    public static final String TABLENAME = "TALKING_NEW_OLD_ID";

    /**
     * Properties of entity TalkingNewOldId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the key column; changing an ordinal here
         * means changing the bind index and cursor offset below as well.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Newestid = new Property(1, long.class, "newestid", false, "NEWESTID");
        public final static Property Oldestid = new Property(2, long.class, "oldestid", false, "OLDESTID");
    };


    public TalkingNewOldIdDao(DaoConfig config) {
        super(config);
    }
    
    public TalkingNewOldIdDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's rowid and a NULL inserted there gets a new
        // unique value; the other two columns reject NULL, matching their primitive long
        // properties.
        db.execSQL("CREATE TABLE " + constraint + "'TALKING_NEW_OLD_ID' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NEWESTID' INTEGER NOT NULL ," + // 1: newestid
                "'OLDESTID' INTEGER NOT NULL );"); // 2: oldestid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALKING_NEW_OLD_ID'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TalkingNewOldId entity) {
        // The statement is reused from entity to entity; without clearing, a previous entity's id
        // would stay bound when this one's id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewestid());
        stmt.bindLong(3, entity.getOldestid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the columns start anywhere in a wider cursor row; a NULL _id gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TalkingNewOldId readEntity(Cursor cursor, int offset) {
        TalkingNewOldId entity = new TalkingNewOldId( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // newestid
            cursor.getLong(offset + 2) // oldestid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TalkingNewOldId entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewestid(cursor.getLong(offset + 1));
        entity.setOldestid(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TalkingNewOldId entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TalkingNewOldId entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
