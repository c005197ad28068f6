/*
 * Maps GroupMembers objects to rows of GROUP_MEMBERS, which pair a group JID with a member name
 * and JID. It uses the same bind and cursor layout as the other greenDAO DAOs here. Unlike them,
 * the key is a primitive long, so it is always written and never null.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.GroupMembers;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUP_MEMBERS.
*/
public class GroupMembersDao extends AbstractDao<GroupMembers, Long> {

    public static final String TABLENAME = "GROUP_MEMBERS";

    /**
     * Properties of entity GroupMembers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id uses long.class, not Long, because an entity always carries an id and column 0 is
         * declared NOT NULL.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GroupJID = new Property(1, String.class, "groupJID", false, "GROUP_JID");
        public final static Property GroupMembName = new Property(2, String.class, "groupMembName", false, "GROUP_MEMB_NAME");
        public final static Property GroupMembJID = new Property(3, String.class, "groupMembJID", false, "GROUP_MEMB_JID");
    };


    public GroupMembersDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMembersDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nothing besides _id is unique, so the same member can be stored twice for a group unless
        // callers check first.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MEMBERS' (" + //
                "'_id' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'GROUP_JID' TEXT ," + // 1: groupJID
                "'GROUP_MEMB_NAME' TEXT ," + // 2: groupMembName
                "'GROUP_MEMB_JID' TEXT);"); // 3: groupMembJID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MEMBERS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMembers entity) {
        // Clearing first keeps a null name or JID from inheriting the value bound for the previous
        // entity.
        stmt.clearBindings();
        // The id is bound every time, so two entities with the same id collide on the primary key:
        // a second plain insert fails, while insertOrReplace overwrites the first row.
        stmt.bindLong(1, entity.getId());
 
        String groupJID = entity.getGroupJID();
        if (groupJID != null) {
            stmt.bindString(2, groupJID);
        }
 
        String groupMembName = entity.getGroupMembName();
        if (groupMembName != null) {
            stmt.bindString(3, groupMembName);
        }
 
        String groupMembJID = entity.getGroupMembJID();
        if (groupMembJID != null) {
            stmt.bindString(4, groupMembJID);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed here because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupMembers readEntity(Cursor cursor, int offset) {
        // Table column n is read at offset + n. Nullable text columns come back as null, and the
        // id comes back as a plain long.
        GroupMembers entity = new GroupMembers( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupJID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupMembName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // groupMembJID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMembers entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupJID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupMembName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupMembJID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupMembers entity, long rowId) {
        // With the id always bound, rowId equals the id that was set, and copying it back keeps
        // the entity and row in agreement.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupMembers entity) {
        // Boxes the primitive id, and returns null only for a null entity.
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
