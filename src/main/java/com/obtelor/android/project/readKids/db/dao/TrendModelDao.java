/*
 * Maps TrendModel objects to rows of the TREND_MODEL SQLite table and back, for use by the
 * greenDAO base class. The twelve columns appear in the same order in the Properties ordinals, the
 * createTable column list, the 1-based bindValues indexes and the 0-based readEntity offsets, and
 * all four must change together. The time field is the one conversion: a Date is stored as its
 * millisecond count in an INTEGER column and rebuilt from that number on read. Inserts bind
 * through bindValues and receive their row id in updateKeyAfterInsert. Loads go through readKey
 * and readEntity on a positioned cursor.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.TrendModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TREND_MODEL.
*/
public class TrendModelDao extends AbstractDao<TrendModel, Long> {

    /**
     * Must match the table name spelled out in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TREND_MODEL";

    /**
     * Properties of entity TrendModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, flagged as primary key, backs the _id column. It is read from cursor offset 0
         * and bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property No_id = new Property(1, String.class, "no_id", false, "NO_ID");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Declared as Date, but the column type is INTEGER, because bindValues and readEntity
         * convert through milliseconds since the epoch.
         */
        public final static Property Time = new Property(5, java.util.Date.class, "time", false, "TIME");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Owner_jid = new Property(7, String.class, "owner_jid", false, "OWNER_JID");
        public final static Property Baseindex = new Property(8, String.class, "baseindex", false, "BASEINDEX");
        public final static Property Cityindex = new Property(9, String.class, "cityindex", false, "CITYINDEX");
        public final static Property Typeid = new Property(10, Integer.class, "typeid", false, "TYPEID");
        public final static Property Typename = new Property(11, String.class, "typename", false, "TYPENAME");
    };


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public TrendModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also attaches the DAO to its owning session.
     */
    public TrendModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True turns creation into a no-op when TREND_MODEL already exists. False lets SQLite
        // raise an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a NULL id lets SQLite
        // choose it. TIME and TYPEID are the only INTEGER data columns; the rest are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'TREND_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NO_ID' TEXT ," + // 1: no_id
                "'ICON' TEXT ," + // 2: icon
                "'TITLE' TEXT ," + // 3: title
                "'CONTENT' TEXT ," + // 4: content
                "'TIME' INTEGER ," + // 5: time
                "'URL' TEXT ," + // 6: url
                "'OWNER_JID' TEXT ," + // 7: owner_jid
                "'BASEINDEX' TEXT ," + // 8: baseindex
                "'CITYINDEX' TEXT ," + // 9: cityindex
                "'TYPEID' INTEGER ," + // 10: typeid
                "'TYPENAME' TEXT);"); // 11: typename
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TREND_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrendModel entity) {
        // The statement is reused across entities. Clearing first guarantees that every field
        // skipped below as null is bound as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String no_id = entity.getNo_id();
        if (no_id != null) {
            stmt.bindString(2, no_id);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        // Only the millisecond value is stored, as a long. A Date of 1000 ms past the epoch
        // becomes the INTEGER 1000, and any time zone carried elsewhere is not kept.
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time.getTime());
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String owner_jid = entity.getOwner_jid();
        if (owner_jid != null) {
            stmt.bindString(8, owner_jid);
        }
 
        String baseindex = entity.getBaseindex();
        if (baseindex != null) {
            stmt.bindString(9, baseindex);
        }
 
        String cityindex = entity.getCityindex();
        if (cityindex != null) {
            stmt.bindString(10, cityindex);
        }
 
        // The Integer typeid is unboxed and widened to long for binding. A null leaves column 11
        // NULL.
        Integer typeid = entity.getTypeid();
        if (typeid != null) {
            stmt.bindLong(11, typeid);
        }
 
        String typename = entity.getTypename();
        if (typename != null) {
            stmt.bindString(12, typename);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of this entity's slice of the cursor. A NULL reads as null,
        // not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TrendModel readEntity(Cursor cursor, int offset) {
        // Argument order must match TrendModel's constructor. The isNull checks keep NULL columns
        // as null rather than the 0 or empty values the getters would give. For example, a stored
        // TIME of 1000 becomes new Date(1000), and a NULL TIME stays null.
        TrendModel entity = new TrendModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // no_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // owner_jid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // baseindex
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cityindex
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // typeid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // typename
        );
        // The entity holds a fresh Date built from the stored number, not the object that was
        // saved.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrendModel entity, int offset) {
        // Reloads an existing instance in place. Every field is overwritten, including with null
        // when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNo_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Uses the same millisecond conversion as the constructor path, so both readEntity forms
        // give equal results for one row.
        entity.setTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwner_jid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBaseindex(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCityindex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTypeid(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTypename(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrendModel entity, long rowId) {
        // Stores the id SQLite gave the new row, so the same object can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TrendModel entity) {
        // Null-safe: a null entity or an entity not yet inserted both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True permits update calls on TrendModel rows through the base class.
        return true;
    }
    
}
