/*
 * Maps UserInfoModel objects to rows of the USER_INFO_MODEL SQLite table for greenDAO's
 * AbstractDao, keyed by the user id string. The column order userid, ownerjid, nickname, avatarurl
 * is shared by Properties, createTable, bindValues and both readEntity methods. Ordinal n is read
 * at cursor offset n and bound at statement index n+1. Null optional fields become SQL NULL and
 * are read back as null.
 */
package com.braratia.timevalley.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braratia.timevalley.db.dao.model.UserInfoModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_INFO_MODEL.
*/
public class UserInfoModelDao extends AbstractDao<UserInfoModel, String> {

    public static final String TABLENAME = "USER_INFO_MODEL";

    /**
     * Properties of entity UserInfoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is the TEXT userid supplied by the entity, not a generated rowid.
         */
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Ownerjid = new Property(1, String.class, "ownerjid", false, "OWNERJID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatarurl = new Property(3, String.class, "avatarurl", false, "AVATARURL");
    };


    public UserInfoModelDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation skip without error when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO_MODEL' (" + //
                "'USERID' TEXT PRIMARY KEY NOT NULL ," + // 0: userid
                "'OWNERJID' TEXT," + // 1: ownerjid
                "'NICKNAME' TEXT," + // 2: nickname
                "'AVATARURL' TEXT);"); // 3: avatarurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfoModel entity) {
        // Clearing matters because only non-null optional fields are bound. Without it, a reused
        // statement could keep the previous user's nickname when this user's nickname is null.
        stmt.clearBindings();
        // userid is bound unchecked, so it must be non-null; Android's bindString rejects null
        // with IllegalArgumentException.
        stmt.bindString(1, entity.getUserid());
 
        String ownerjid = entity.getOwnerjid();
        if (ownerjid != null) {
            stmt.bindString(2, ownerjid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String avatarurl = entity.getAvatarurl();
        if (avatarurl != null) {
            stmt.bindString(4, avatarurl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, which start at offset in the cursor, so
        // the reader also works inside a joined query.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoModel readEntity(Cursor cursor, int offset) {
        UserInfoModel entity = new UserInfoModel( //
            cursor.getString(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerjid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // avatarurl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfoModel entity, int offset) {
        // Refreshes an existing object in place, resetting fields whose columns are NULL to null.
        entity.setUserid(cursor.getString(offset + 0));
        entity.setOwnerjid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserInfoModel entity, long rowId) {
        // Returns the entity's own userid, since the key never comes from the inserted rowId.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserInfoModel entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getUserid() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
