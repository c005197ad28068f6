/*
 * greenDAO mapping between ClassMemoryEventModel and an eight-column SQLite table. Properties
 * fixes each field's column ordinal. bindValues writes an entity into an insert or update
 * statement at ordinal + 1, because SQLite binding is 1-based. readEntity and readKey read a
 * cursor row at offset + ordinal. AbstractDao drives these in pairs: insert calls bindValues and
 * then updateKeyAfterInsert, while loads call readEntity. The column order in createTable,
 * Properties, bindValues and readEntity must stay the same.
 */
package com.braratia.timevalley.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CLASS_MEMORY_EVENT_MODEL.
*/
public class ClassMemoryEventModelDao extends AbstractDao<ClassMemoryEventModel, Long> {

    /**
     * Used by greenDAO for its generated SQL. It must match the name in createTable and dropTable.
     */
    public static final String TABLENAME = "CLASS_MEMORY_EVENT_MODEL";

    /**
     * Properties of entity ClassMemoryEventModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key flag make id the key read by readKey and getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Ownerjid = new Property(1, String.class, "ownerjid", false, "OWNERJID");
        public final static Property Noteid = new Property(2, String.class, "noteid", false, "NOTEID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Ordinal 5 is this table's extra column. It moves timestamp to 6 and datajson to 7.
         */
        public final static Property Classid = new Property(5, String.class, "classid", false, "CLASSID");
        public final static Property Timestamp = new Property(6, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Datajson = new Property(7, String.class, "datajson", false, "DATAJSON");
    };


    /**
     * Without a session, entities are mapped but not attached to one.
     */
    public ClassMemoryEventModelDao(DaoConfig config) {
        super(config);
    }
    
    public ClassMemoryEventModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes the call harmless when the table already exists, for example on every
        // database open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are quoted so that reserved words such as TIMESTAMP can be used as column names.
        db.execSQL("CREATE TABLE " + constraint + "'CLASS_MEMORY_EVENT_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNERJID' TEXT," + // 1: ownerjid
                "'NOTEID' TEXT," + // 2: noteid
                "'TITLE' TEXT," + // 3: title
                "'CONTENT' TEXT," + // 4: content
                "'CLASSID' TEXT," + // 5: classid
                "'TIMESTAMP' TEXT," + // 6: timestamp
                "'DATAJSON' TEXT);"); // 7: datajson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes all stored rows. A caller that recreates the table after it starts
        // empty.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASS_MEMORY_EVENT_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassMemoryEventModel entity) {
        // Bindings are cleared first, so a field that is null now writes NULL rather than the
        // value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves column 1 NULL, so AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ownerjid = entity.getOwnerjid();
        if (ownerjid != null) {
            stmt.bindString(2, ownerjid);
        }
 
        String noteid = entity.getNoteid();
        if (noteid != null) {
            stmt.bindString(3, noteid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(6, classid);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(7, timestamp);
        }
 
        String datajson = entity.getDatajson();
        if (datajson != null) {
            // Index 8 is datajson's ordinal 7 plus 1.
            stmt.bindString(8, datajson);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in column 0 of this entity's slice. With offset 8, for example, it reads
        // column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClassMemoryEventModel readEntity(Cursor cursor, int offset) {
        // A null column becomes a null field rather than 0 or an empty string. This keeps the
        // round trip exact with bindValues, which leaves null fields unbound.
        ClassMemoryEventModel entity = new ClassMemoryEventModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerjid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // datajson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassMemoryEventModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerjid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoteid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDatajson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ClassMemoryEventModel entity, long rowId) {
        // The key is the SQLite row id, written back so the caller can use the entity's id at once.
        entity.setId(rowId);
        // The returned value is also used as the key for greenDAO's identity scope.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClassMemoryEventModel entity) {
        // A null entity, or one that was never inserted, has a null key.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update and refresh on entities of this table.
        return true;
    }
    
}
