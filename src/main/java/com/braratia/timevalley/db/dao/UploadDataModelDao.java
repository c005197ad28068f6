/*
 * Maps UploadDataModel objects to rows of the UPLOAD_DATA_MODEL SQLite table for greenDAO's
 * AbstractDao, keyed by a string ID. Properties, createTable, bindValues and the readers all use
 * the same column order: id, jsondata, progress, ownerjid, timestamp, imagenum, videonum. Property
 * ordinal n is cursor offset n and statement index n+1, so a column added or moved must change all
 * of them in step. Nullable fields are written as SQL NULL when null and read back as null rather
 * than zero.
 */
package com.braratia.timevalley.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braratia.timevalley.db.dao.model.UploadDataModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table UPLOAD_DATA_MODEL.
*/
public class UploadDataModelDao extends AbstractDao<UploadDataModel, String> {

    public static final String TABLENAME = "UPLOAD_DATA_MODEL";

    /**
     * Properties of entity UploadDataModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; it is a TEXT column, so keys come from the
         * entity, not from SQLite's rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Jsondata = new Property(1, String.class, "jsondata", false, "JSONDATA");
        public final static Property Progress = new Property(2, Integer.class, "progress", false, "PROGRESS");
        public final static Property Ownerjid = new Property(3, String.class, "ownerjid", false, "OWNERJID");
        public final static Property Timestamp = new Property(4, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Imagenum = new Property(5, Integer.class, "imagenum", false, "IMAGENUM");
        public final static Property Videonum = new Property(6, Integer.class, "videonum", false, "VIDEONUM");
    };


    public UploadDataModelDao(DaoConfig config) {
        super(config);
    }
    
    public UploadDataModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already present, so
        // it can be run against an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'UPLOAD_DATA_MODEL' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'JSONDATA' TEXT," + // 1: jsondata
                "'PROGRESS' INTEGER," + // 2: progress
                "'OWNERJID' TEXT," + // 3: ownerjid
                "'TIMESTAMP' TEXT," + // 4: timestamp
                "'IMAGENUM' INTEGER," + // 5: imagenum
                "'VIDEONUM' INTEGER);"); // 6: videonum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UPLOAD_DATA_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UploadDataModel entity) {
        // A statement may be reused across rows, and a null field below is simply left unbound;
        // clearing first makes it NULL instead of the previous entity's value. For example, a row
        // with progress 50 followed by a row with progress null stores NULL for the second, not
        // 50.
        stmt.clearBindings();
        // The id is bound without a null check, and Android's bindString throws
        // IllegalArgumentException for null, so every entity needs an id before it is written.
        stmt.bindString(1, entity.getId());
 
        String jsondata = entity.getJsondata();
        if (jsondata != null) {
            stmt.bindString(2, jsondata);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(3, progress);
        }
 
        String ownerjid = entity.getOwnerjid();
        if (ownerjid != null) {
            stmt.bindString(4, ownerjid);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(5, timestamp);
        }
 
        Integer imagenum = entity.getImagenum();
        if (imagenum != null) {
            stmt.bindLong(6, imagenum);
        }
 
        Integer videonum = entity.getVideonum();
        if (videonum != null) {
            stmt.bindLong(7, videonum);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor, so the same reader works
        // when these columns start later in a joined query.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadDataModel readEntity(Cursor cursor, int offset) {
        UploadDataModel entity = new UploadDataModel( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jsondata
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // progress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ownerjid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timestamp
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // imagenum
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // videonum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadDataModel entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, setting fields whose
        // columns are NULL back to null.
        entity.setId(cursor.getString(offset + 0));
        entity.setJsondata(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgress(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOwnerjid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagenum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setVideonum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UploadDataModel entity, long rowId) {
        // The key is the string id the entity already carries, so the SQLite rowId passed in is
        // ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UploadDataModel entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
