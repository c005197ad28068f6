/*
 * Maps TreeModel objects to rows of the TREE_MODEL SQLite table and back, for use by the greenDAO
 * base class. Four places describe the same fourteen columns in the same order: the Properties
 * ordinals, the column list in createTable, the 1-based bind indexes in bindValues, and the
 * 0-based cursor offsets in readEntity. A column added or moved must therefore change all four
 * together. On insert, the base class fills a statement through bindValues and then calls
 * updateKeyAfterInsert with the new row id. On load, it calls readKey and readEntity on a cursor
 * positioned at the row.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.TreeModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TREE_MODEL.
*/
public class TreeModelDao extends AbstractDao<TreeModel, Long> {

    /**
     * Must stay equal to the table name written into the createTable and dropTable SQL, which
     * repeat it as literals rather than using this constant.
     */
    public static final String TABLENAME = "TREE_MODEL";

    /**
     * Properties of entity TreeModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key. Ordinal 0 is cursor offset 0 and bind index 1, and
         * the column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bytalkjid = new Property(1, String.class, "bytalkjid", false, "BYTALKJID");
        public final static Property Isparent = new Property(2, String.class, "isparent", false, "ISPARENT");
        public final static Property Nodeid = new Property(3, String.class, "nodeid", false, "NODEID");
        public final static Property Nodename = new Property(4, String.class, "nodename", false, "NODENAME");
        public final static Property Nodepath = new Property(5, String.class, "nodepath", false, "NODEPATH");
        public final static Property Parentnodeid = new Property(6, String.class, "parentnodeid", false, "PARENTNODEID");
        public final static Property Icantalk = new Property(7, String.class, "icantalk", false, "ICANTALK");
        /**
         * Level is the only non-key numeric column. It is stored as INTEGER and read back with
         * getInt, so values outside the int range would not round-trip.
         */
        public final static Property Level = new Property(8, Integer.class, "level", false, "LEVEL");
        public final static Property OwnerJID = new Property(9, String.class, "ownerJID", false, "OWNER_JID");
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property TreeName = new Property(11, String.class, "treeName", false, "TREE_NAME");
        public final static Property PyCode = new Property(12, String.class, "pyCode", false, "PY_CODE");
        public final static Property SearchKey = new Property(13, String.class, "searchKey", false, "SEARCH_KEY");
    };


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public TreeModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also ties the DAO to the session that owns it.
     */
    public TreeModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every database open. With false, SQLite raises an error for an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias of the rowid. A row inserted with a
        // NULL _id therefore gets a fresh rowid, which updateKeyAfterInsert then copies back into
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "'TREE_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BYTALKJID' TEXT ," + // 1: bytalkjid
                "'ISPARENT' TEXT ," + // 2: isparent
                "'NODEID' TEXT ," + // 3: nodeid
                "'NODENAME' TEXT ," + // 4: nodename
                "'NODEPATH' TEXT ," + // 5: nodepath
                "'PARENTNODEID' TEXT ," + // 6: parentnodeid
                "'ICANTALK' TEXT ," + // 7: icantalk
                "'LEVEL' INTEGER ," + // 8: level
                "'OWNER_JID' TEXT ," + // 9: ownerJID
                "'VERSION' TEXT ," + // 10: version
                "'TREE_NAME' TEXT ," + // 11: treeName
                "'PY_CODE' TEXT ," + // 12: pyCode
                "'SEARCH_KEY' TEXT);"); // 13: searchKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error instead
        // of being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TREE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TreeModel entity) {
        // The base class reuses one compiled statement for many entities. Skipping a null field
        // below only works because this call first resets every parameter to NULL. Without it, a
        // null field would silently inherit the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the key on insert. For example, an
        // entity with only nodename set binds just index 5, and every other column is stored as
        // NULL.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bytalkjid = entity.getBytalkjid();
        if (bytalkjid != null) {
            stmt.bindString(2, bytalkjid);
        }
 
        String isparent = entity.getIsparent();
        if (isparent != null) {
            stmt.bindString(3, isparent);
        }
 
        String nodeid = entity.getNodeid();
        if (nodeid != null) {
            stmt.bindString(4, nodeid);
        }
 
        String nodename = entity.getNodename();
        if (nodename != null) {
            stmt.bindString(5, nodename);
        }
 
        String nodepath = entity.getNodepath();
        if (nodepath != null) {
            stmt.bindString(6, nodepath);
        }
 
        String parentnodeid = entity.getParentnodeid();
        if (parentnodeid != null) {
            stmt.bindString(7, parentnodeid);
        }
 
        String icantalk = entity.getIcantalk();
        if (icantalk != null) {
            stmt.bindString(8, icantalk);
        }
 
        // The Integer is unboxed and widened to long for bindLong. For example, level 3 is stored
        // as the INTEGER 3.
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(9, level);
        }
 
        String ownerJID = entity.getOwnerJID();
        if (ownerJID != null) {
            stmt.bindString(10, ownerJID);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }
 
        String treeName = entity.getTreeName();
        if (treeName != null) {
            stmt.bindString(12, treeName);
        }
 
        String pyCode = entity.getPyCode();
        if (pyCode != null) {
            stmt.bindString(13, pyCode);
        }
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(14, searchKey);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first of this entity's columns, so it sits at offset + 0. A NULL
        // _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TreeModel readEntity(Cursor cursor, int offset) {
        // Arguments must follow the order of TreeModel's constructor parameters. The offset lets
        // the entity start partway through a wider joined row: with offset 5, id is read from
        // column 5 and searchKey from column 18. Each column is tested with isNull, because
        // getLong or getInt would turn a NULL into 0.
        TreeModel entity = new TreeModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bytalkjid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // isparent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nodeid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nodename
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nodepath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentnodeid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icantalk
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // level
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ownerJID
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // version
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // treeName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pyCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // searchKey
        );
        // Every field comes straight from the cursor; nothing is defaulted or validated here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TreeModel entity, int offset) {
        // Refreshes an existing object in place instead of allocating a new one. Every field is
        // overwritten, so a NULL column replaces whatever value the object held with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBytalkjid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsparent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNodeid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNodename(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNodepath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParentnodeid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcantalk(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLevel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setOwnerJID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTreeName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPyCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSearchKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TreeModel entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Writing it back lets later updates
        // and deletes of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TreeModel entity) {
        // A null entity yields a null key instead of a NullPointerException. A not-yet-inserted
        // entity also yields null, because its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run update operations on TreeModel rows.
        return true;
    }
    
}
