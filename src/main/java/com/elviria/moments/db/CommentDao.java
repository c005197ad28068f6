/*
 * Maps Comment entities to the COMMENT SQLite table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity into a prepared insert or update statement, and readKey
 * and the readEntity methods build or refill entities from a cursor row. Properties fixes each
 * field's ordinal, which is both its column position in a row (read at offset plus ordinal) and,
 * plus one, its bind index. Adding or reordering a column means changing Properties, the CREATE
 * statement, bindValues and both readEntity methods together.
 */
package com.elviria.moments.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elviria.moments.model.comment.bll.Comment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COMMENT.
*/
public class CommentDao extends AbstractDao<Comment, Long> {

    /**
     * createTable and dropTable write the same name quoted in their own strings, so a rename must
     * touch all three.
     */
    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property marked as primary key (true), mapped to _id. Its Long type lets an
         * unsaved Comment carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 0 to 13 must match the CREATE column order, since readEntity reads offset plus
         * ordinal and bindValues binds ordinal plus one.
         */
        public final static Property CommentTag = new Property(1, Integer.class, "commentTag", false, "COMMENT_TAG");
        public final static Property IsSendSuccess = new Property(2, Integer.class, "isSendSuccess", false, "IS_SEND_SUCCESS");
        public final static Property CommentTo = new Property(3, String.class, "commentTo", false, "COMMENT_TO");
        public final static Property CommentToUserId = new Property(4, String.class, "commentToUserId", false, "COMMENT_TO_USER_ID");
        public final static Property CommentToAvatarUrl = new Property(5, String.class, "commentToAvatarUrl", false, "COMMENT_TO_AVATAR_URL");
        public final static Property CommentFrom = new Property(6, String.class, "commentFrom", false, "COMMENT_FROM");
        public final static Property CommentFromUserId = new Property(7, String.class, "commentFromUserId", false, "COMMENT_FROM_USER_ID");
        public final static Property CommentFromAvatarUrl = new Property(8, String.class, "commentFromAvatarUrl", false, "COMMENT_FROM_AVATAR_URL");
        public final static Property CommentContent = new Property(9, String.class, "commentContent", false, "COMMENT_CONTENT");
        public final static Property TalkId = new Property(10, String.class, "talkId", false, "TALK_ID");
        public final static Property CommentId = new Property(11, String.class, "commentId", false, "COMMENT_ID");
        public final static Property CommentTime = new Property(12, String.class, "commentTime", false, "COMMENT_TIME");
        public final static Property Ownerid = new Property(13, String.class, "ownerid", false, "OWNERID");
    };


    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    public CommentDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, creating an existing table does nothing; with false, the statement fails if
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and fills it in when a row
        // is inserted with it NULL. All other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'COMMENT_TAG' INTEGER," + // 1: commentTag
                "'IS_SEND_SUCCESS' INTEGER," + // 2: isSendSuccess
                "'COMMENT_TO' TEXT," + // 3: commentTo
                "'COMMENT_TO_USER_ID' TEXT," + // 4: commentToUserId
                "'COMMENT_TO_AVATAR_URL' TEXT," + // 5: commentToAvatarUrl
                "'COMMENT_FROM' TEXT," + // 6: commentFrom
                "'COMMENT_FROM_USER_ID' TEXT," + // 7: commentFromUserId
                "'COMMENT_FROM_AVATAR_URL' TEXT," + // 8: commentFromAvatarUrl
                "'COMMENT_CONTENT' TEXT," + // 9: commentContent
                "'TALK_ID' TEXT," + // 10: talkId
                "'COMMENT_ID' TEXT," + // 11: commentId
                "'COMMENT_TIME' TEXT," + // 12: commentTime
                "'OWNERID' TEXT);"); // 13: ownerid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is harmless; with false, execSQL throws an
        // SQLException when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // The statement may be reused for several entities, and bindings stay until cleared.
        // Without this, a null field would keep the value bound for the previous entity.
        stmt.clearBindings();

        // Bind indexes start at 1, so each field goes to its ordinal plus one, and a null field
        // stays unbound and is stored as NULL. Example: id null and commentTag 2 binds only index
        // 2; SQLite assigns a rowid such as 7, and updateKeyAfterInsert copies 7 into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The Integer fields are widened to long for bindLong and come back through getInt in
        // readEntity.
        Integer commentTag = entity.getCommentTag();
        if (commentTag != null) {
            stmt.bindLong(2, commentTag);
        }
 
        Integer isSendSuccess = entity.getIsSendSuccess();
        if (isSendSuccess != null) {
            stmt.bindLong(3, isSendSuccess);
        }
 
        String commentTo = entity.getCommentTo();
        if (commentTo != null) {
            stmt.bindString(4, commentTo);
        }
 
        String commentToUserId = entity.getCommentToUserId();
        if (commentToUserId != null) {
            stmt.bindString(5, commentToUserId);
        }
 
        String commentToAvatarUrl = entity.getCommentToAvatarUrl();
        if (commentToAvatarUrl != null) {
            stmt.bindString(6, commentToAvatarUrl);
        }
 
        String commentFrom = entity.getCommentFrom();
        if (commentFrom != null) {
            stmt.bindString(7, commentFrom);
        }
 
        String commentFromUserId = entity.getCommentFromUserId();
        if (commentFromUserId != null) {
            stmt.bindString(8, commentFromUserId);
        }
 
        String commentFromAvatarUrl = entity.getCommentFromAvatarUrl();
        if (commentFromAvatarUrl != null) {
            stmt.bindString(9, commentFromAvatarUrl);
        }
 
        String commentContent = entity.getCommentContent();
        if (commentContent != null) {
            stmt.bindString(10, commentContent);
        }
 
        String talkId = entity.getTalkId();
        if (talkId != null) {
            stmt.bindString(11, talkId);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(12, commentId);
        }
 
        String commentTime = entity.getCommentTime();
        if (commentTime != null) {
            stmt.bindString(13, commentTime);
        }
 
        String ownerid = entity.getOwnerid();
        if (ownerid != null) {
            stmt.bindString(14, ownerid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, so a key can be found without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's _id. With offset 0, ownerid is column 13;
        // if the Comment columns follow 4 others, offset 4 puts it at column 17. The isNull checks
        // keep NULL columns as null in the boxed fields.
        Comment entity = new Comment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // commentTag
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // isSendSuccess
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commentTo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentToUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // commentToAvatarUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // commentFrom
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // commentFromUserId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commentFromAvatarUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // commentContent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // talkId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // commentId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // commentTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // ownerid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Refills an existing Comment in place, as when greenDAO refreshes an entity. Every field
        // is overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentTag(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsSendSuccess(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCommentTo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommentToUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommentToAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommentFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommentFromUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommentFromAvatarUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommentContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTalkId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCommentId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOwnerid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Comment entity, long rowId) {
        // The row id SQLite assigned becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Comment entity) {
        // A null entity gives a null key rather than an exception, and an unsaved entity also
        // gives null.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows and refill entities through the three-argument
        // readEntity.
        return true;
    }
    
}
