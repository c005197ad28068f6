/*
 * Maps IndividualInfo to the four-column INDIVIDUAL_INFO table for greenDAO, with the same scheme
 * as CommentDao. The ordinals in Properties are the cursor offsets read in readEntity and, plus
 * one, the bind indexes in bindValues. All four fields are boxed and nullable, and Properties, the
 * CREATE statement, bindValues and both readEntity methods must change together.
 */
package com.elviria.moments.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elviria.moments.model.individualInfo.bll.IndividualInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table INDIVIDUAL_INFO.
*/
public class IndividualInfoDao extends AbstractDao<IndividualInfo, Long> {

    /**
     * createTable and dropTable repeat this name in quotes, so all three must agree.
     */
    public static final String TABLENAME = "INDIVIDUAL_INFO";

    /**
     * Properties of entity IndividualInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Unlike in TalkingDao, USER_ID is ordinal 1 and NICK_NAME ordinal 2 here. Each DAO's
         * order is its own and must agree with its CREATE statement.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
    };


    public IndividualInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IndividualInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The space before the comma in the _id definition is ignored by SQLite. _id still aliases
        // the rowid and is assigned on insert when it is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'INDIVIDUAL_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'NICK_NAME' TEXT," + // 2: nickName
                "'AVATAR_URL' TEXT);"); // 3: avatarUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INDIVIDUAL_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IndividualInfo entity) {
        // Cleared first because a reused statement keeps old bindings. Example: an entity with
        // only userId set binds index 2, the other three columns become NULL, and SQLite assigns
        // _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IndividualInfo readEntity(Cursor cursor, int offset) {
        // The constructor's argument order must follow the ordinals: id, userId, nickName,
        // avatarUrl.
        IndividualInfo entity = new IndividualInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // avatarUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IndividualInfo entity, int offset) {
        // Overwrites all four fields of an existing instance, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IndividualInfo entity, long rowId) {
        // The row id SQLite assigned becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IndividualInfo entity) {
        // Null for a null or unsaved entity.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
