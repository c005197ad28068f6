/*
 * Maps Talking entities to the TALKING table for greenDAO, with the same ordinal scheme as the
 * other DAOs: each column is read at offset plus ordinal and bound at ordinal plus one. Twelve
 * fields are boxed and nullable. The two compressed-image sizes are primitive ints held in NOT
 * NULL columns, so they are always written and are read without a null check. A new column must be
 * added to Properties, the CREATE statement, bindValues and both readEntity methods in the same
 * position.
 */
package com.elviria.moments.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elviria.moments.model.talking.bll.Talking;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TALKING.
*/
public class TalkingDao extends AbstractDao<Talking, Long> {

    /**
     * Matches the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TALKING";

    /**
     * Properties of entity Talking.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 13 follow the CREATE order. Here NICK_NAME comes before USER_ID, unlike in
         * IndividualInfoDao.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property TalkContent = new Property(4, String.class, "talkContent", false, "TALK_CONTENT");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property SendTime = new Property(6, String.class, "sendTime", false, "SEND_TIME");
        public final static Property TalkId = new Property(7, String.class, "talkId", false, "TALK_ID");
        public final static Property OnlyMine = new Property(8, Integer.class, "onlyMine", false, "ONLY_MINE");
        public final static Property IsSendSuccess = new Property(9, Integer.class, "isSendSuccess", false, "IS_SEND_SUCCESS");
        public final static Property OwnerId = new Property(10, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Compressimgurl = new Property(11, String.class, "compressimgurl", false, "COMPRESSIMGURL");
        /**
         * int.class rather than Integer.class marks the last two properties as non-nullable,
         * matching their NOT NULL columns.
         */
        public final static Property Compressimgwidth = new Property(12, int.class, "compressimgwidth", false, "COMPRESSIMGWIDTH");
        public final static Property Compressimgheight = new Property(13, int.class, "compressimgheight", false, "COMPRESSIMGHEIGHT");
    };


    public TalkingDao(DaoConfig config) {
        super(config);
    }
    
    public TalkingDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the rowid and is filled in on insert when unbound. A row
        // without the two size columns would break their NOT NULL constraint, which bindValues
        // avoids by always binding them.
        db.execSQL("CREATE TABLE " + constraint + "'TALKING' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'NICK_NAME' TEXT," + // 1: nickName
                "'USER_ID' TEXT," + // 2: userId
                "'AVATAR_URL' TEXT," + // 3: avatarUrl
                "'TALK_CONTENT' TEXT," + // 4: talkContent
                "'IMG_URL' TEXT," + // 5: imgUrl
                "'SEND_TIME' TEXT," + // 6: sendTime
                "'TALK_ID' TEXT," + // 7: talkId
                "'ONLY_MINE' INTEGER," + // 8: onlyMine
                "'IS_SEND_SUCCESS' INTEGER," + // 9: isSendSuccess
                "'OWNER_ID' TEXT," + // 10: ownerId
                "'COMPRESSIMGURL' TEXT," + // 11: compressimgurl
                "'COMPRESSIMGWIDTH' INTEGER NOT NULL," + // 12: compressimgwidth
                "'COMPRESSIMGHEIGHT' INTEGER NOT NULL);"); // 13: compressimgheight
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is tolerated; with false, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALKING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Talking entity) {
        // Without clearing, a reused statement would keep a previous talk's values in every column
        // this talk leaves null.
        stmt.clearBindings();

        // Example: a talk with id null and only talkContent set among the nullable fields binds
        // indexes 5, 13 and 14. SQLite assigns the rowid, which updateKeyAfterInsert writes back
        // into the talk.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
 
        String talkContent = entity.getTalkContent();
        if (talkContent != null) {
            stmt.bindString(5, talkContent);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(7, sendTime);
        }
 
        String talkId = entity.getTalkId();
        if (talkId != null) {
            stmt.bindString(8, talkId);
        }
 
        // onlyMine and isSendSuccess are Integers bound as longs and stored as INTEGER; null
        // leaves them NULL.
        Integer onlyMine = entity.getOnlyMine();
        if (onlyMine != null) {
            stmt.bindLong(9, onlyMine);
        }
 
        Integer isSendSuccess = entity.getIsSendSuccess();
        if (isSendSuccess != null) {
            stmt.bindLong(10, isSendSuccess);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(11, ownerId);
        }
 
        String compressimgurl = entity.getCompressimgurl();
        if (compressimgurl != null) {
            stmt.bindString(12, compressimgurl);
        }
        // Bound with no null check because the getters return int, so a talk's sizes are written
        // even when compressimgurl is null.
        stmt.bindLong(13, entity.getCompressimgwidth());
        stmt.bindLong(14, entity.getCompressimgheight());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset, returning null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Talking readEntity(Cursor cursor, int offset) {
        // The images model is not a column. A talk read back within the same session is the
        // cached instance, so it still carries the images set before it was saved.
        Talking entity = new Talking( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // talkContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // talkId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // onlyMine
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // isSendSuccess
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ownerId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // compressimgurl
            cursor.getInt(offset + 12), // compressimgwidth
            cursor.getInt(offset + 13) // compressimgheight
        );
        // The two size columns were read with getInt and no isNull check, which relies on their
        // NOT NULL constraint. offset shifts every column; for example, offset 3 reads
        // compressimgheight from column 16.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Talking entity, int offset) {
        // Refreshes an existing talk in place. Only the fourteen column fields are set, nulls
        // included; anything else the instance holds is left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTalkContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTalkId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOnlyMine(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIsSendSuccess(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOwnerId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCompressimgurl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The sizes are set as plain ints with no null branch, mirroring bindValues.
        entity.setCompressimgwidth(cursor.getInt(offset + 12));
        entity.setCompressimgheight(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Talking entity, long rowId) {
        // The row id SQLite assigned becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Talking entity) {
        // Null for a null or unsaved talk.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows updating stored talks and refilling them in place.
        return true;
    }
    
}
