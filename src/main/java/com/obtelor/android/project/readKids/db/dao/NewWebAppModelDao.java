/*
 * Maps NewWebAppModel objects to rows of the NEW_WEB_APP_MODEL SQLite table through greenDAO's
 * AbstractDao, which calls bindValues for writes and readKey or readEntity for loads. Twelve
 * columns, ordinals 0 to 11, are shared in the same order by Properties, createTable, the binding
 * code and both readers. The parameter index is ordinal + 1, and the cursor column is offset +
 * ordinal. Every column is nullable. The only non-string value is time, which is a java.util.Date
 * in memory and an INTEGER of milliseconds in the table.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtelor.android.project.readKids.db.model.NewWebAppModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table NEW_WEB_APP_MODEL.
*/
public class NewWebAppModelDao extends AbstractDao<NewWebAppModel, Long> {

    /**
     * Bare table name; the SQL in createTable and dropTable quotes the same name in single quotes.
     */
    public static final String TABLENAME = "NEW_WEB_APP_MODEL";

    /**
     * Properties of entity NewWebAppModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, kept in the _id column that SQLite uses as the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property No_id = new Property(1, String.class, "no_id", false, "NO_ID");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Declared as java.util.Date, but createTable gives this column the INTEGER type;
         * bindValues and readEntity convert between the two.
         */
        public final static Property Time = new Property(5, java.util.Date.class, "time", false, "TIME");
        public final static Property Owner_jid = new Property(6, String.class, "owner_jid", false, "OWNER_JID");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Deleteflag = new Property(8, String.class, "deleteflag", false, "DELETEFLAG");
        public final static Property Listorder = new Property(9, String.class, "listorder", false, "LISTORDER");
        public final static Property Base_index = new Property(10, String.class, "base_index", false, "BASE_INDEX");
        public final static Property City_index = new Property(11, String.class, "city_index", false, "CITY_INDEX");
    };


    public NewWebAppModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session to AbstractDao along with the config.
     */
    public NewWebAppModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column here is NOT NULL, so any field may be absent from a row. With ifNotExists
        // true, a repeat call becomes a no-op.
        db.execSQL("CREATE TABLE " + constraint + "'NEW_WEB_APP_MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NO_ID' TEXT ," + // 1: no_id
                "'ICON' TEXT ," + // 2: icon
                "'TITLE' TEXT ," + // 3: title
                "'CONTENT' TEXT ," + // 4: content
                "'TIME' INTEGER ," + // 5: time
                "'OWNER_JID' TEXT ," + // 6: owner_jid
                "'URL' TEXT ," + // 7: url
                "'DELETEFLAG' TEXT ," + // 8: deleteflag
                "'LISTORDER' TEXT ," + // 9: listorder
                "'BASE_INDEX' TEXT ," + // 10: base_index
                "'CITY_INDEX' TEXT);"); // 11: city_index
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows. Without ifExists, the call fails if the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEW_WEB_APP_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewWebAppModel entity) {
        // Resets the reused statement's parameters to NULL, so that a null field does not inherit
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite choose a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // As with every field below, a null value is skipped and stays NULL; the index is ordinal
        // + 1, so no_id at ordinal 1 binds to parameter 2.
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
 
        // The Date is stored as its getTime() value in milliseconds since the epoch: a Date whose
        // getTime() is 1500 is bound as 1500 at parameter 6.
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time.getTime());
        }
 
        String owner_jid = entity.getOwner_jid();
        if (owner_jid != null) {
            stmt.bindString(7, owner_jid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String deleteflag = entity.getDeleteflag();
        if (deleteflag != null) {
            stmt.bindString(9, deleteflag);
        }
 
        String listorder = entity.getListorder();
        if (listorder != null) {
            stmt.bindString(10, listorder);
        }
 
        String base_index = entity.getBase_index();
        if (base_index != null) {
            stmt.bindString(11, base_index);
        }
 
        // Parameter 12, the last one, pairs with ordinal 11.
        String city_index = entity.getCity_index();
        if (city_index != null) {
            stmt.bindString(12, city_index);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewWebAppModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 11. time is rebuilt with new Date(long), so
        // the stored 1500 comes back as an equal Date, and a NULL stays null rather than becoming
        // the epoch.
        NewWebAppModel entity = new NewWebAppModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // no_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // owner_jid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deleteflag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // listorder
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // base_index
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // city_index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewWebAppModel entity, int offset) {
        // Refills an existing instance from the row, id included, reading the same columns in the
        // same order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNo_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setOwner_jid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeleteflag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setListorder(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBase_index(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity_index(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewWebAppModel entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id returned for the insert is the new
        // _id. It is written back into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewWebAppModel entity) {
        // Returns null for a null entity and for one whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets AbstractDao update and refresh these entities by key.
        return true;
    }
    
}
