/*
 * Maps GroupModel objects to rows of GROUP_MODEL: a group's JID, name, owner JID, owner nickname
 * and a permission number. bindValues and both readEntity forms share one layout, where property
 * ordinal n is cursor column offset + n and statement parameter n + 1. The id is a primitive long
 * that is always bound, so the caller chooses every key.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.GroupModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUP_MODEL.
*/
public class GroupModelDao extends AbstractDao<GroupModel, Long> {

    public static final String TABLENAME = "GROUP_MODEL";

    /**
     * Properties of entity GroupModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GroupJID = new Property(1, String.class, "groupJID", false, "GROUP_JID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupOwnerJID = new Property(3, String.class, "groupOwnerJID", false, "GROUP_OWNER_JID");
        public final static Property GroupOwnerNickName = new Property(4, String.class, "groupOwnerNickName", false, "GROUP_OWNER_NICK_NAME");
        /**
         * Integer rather than int, so a missing permission can be stored as NULL and read back as
         * null.
         */
        public final static Property GroupPermission = new Property(5, Integer.class, "groupPermission", false, "GROUP_PERMISSION");
    };


    public GroupModelDao(DaoConfig config) {
        super(config);
    }
    
    public GroupModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_JID has no UNIQUE constraint, so a lookup by group JID can match several rows if
        // one group was inserted twice.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'GROUP_JID' TEXT ," + // 1: groupJID
                "'GROUP_NAME' TEXT ," + // 2: groupName
                "'GROUP_OWNER_JID' TEXT ," + // 3: groupOwnerJID
                "'GROUP_OWNER_NICK_NAME' TEXT ," + // 4: groupOwnerNickName
                "'GROUP_PERMISSION' INTEGER);"); // 5: groupPermission
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupModel entity) {
        // Resets all six parameters, so fields that are null for this entity become NULL instead
        // of keeping the last entity's values.
        stmt.clearBindings();
        // Bound unconditionally because the id is primitive. Two entities with the same id
        // collide: a plain insert fails, and insertOrReplace overwrites the older row.
        stmt.bindLong(1, entity.getId());
 
        String groupJID = entity.getGroupJID();
        if (groupJID != null) {
            stmt.bindString(2, groupJID);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String groupOwnerJID = entity.getGroupOwnerJID();
        if (groupOwnerJID != null) {
            stmt.bindString(4, groupOwnerJID);
        }
 
        String groupOwnerNickName = entity.getGroupOwnerNickName();
        if (groupOwnerNickName != null) {
            stmt.bindString(5, groupOwnerNickName);
        }
 
        // Worked case: permission 2 binds as the long 2 and reads back through getInt as 2, while
        // null skips the bind and reads back as null, not 0.
        Integer groupPermission = entity.getGroupPermission();
        if (groupPermission != null) {
            stmt.bindLong(6, groupPermission);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is NOT NULL, so the key is read without a null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupModel readEntity(Cursor cursor, int offset) {
        // offset lets this entity start at any column of the row; with offset 0, column 5 is
        // GROUP_PERMISSION.
        GroupModel entity = new GroupModel( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupJID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupOwnerJID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupOwnerNickName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // groupPermission
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupModel entity, int offset) {
        // Refills an object the caller already holds, in the same column order as the constructor
        // form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupJID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupOwnerJID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupOwnerNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupPermission(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupModel entity, long rowId) {
        // rowId equals the _id that was bound, since _id is the rowid alias, and it is written
        // back so the entity and row agree.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupModel entity) {
        // Returns null only for a null entity, and otherwise the boxed id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true because the entity has setters, so the base class may write into it after
        // insert or refresh.
        return true;
    }
    
}
