package com.braratia.votesdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braratia.votesdk.dao.model.ClientVoteModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CLIENT_VOTE_MODEL.
*/
public class ClientVoteModelDao extends AbstractDao<ClientVoteModel, Long> {

    public static final String TABLENAME = "CLIENT_VOTE_MODEL";

    /**
     * Properties of entity ClientVoteModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Ownerjid = new Property(1, String.class, "ownerjid", false, "OWNERJID");
        public final static Property Voteid = new Property(2, String.class, "voteid", false, "VOTEID");
        public final static Property Userid = new Property(3, String.class, "userid", false, "USERID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Sendtime = new Property(6, String.class, "sendtime", false, "SENDTIME");
        public final static Property Deadline = new Property(7, String.class, "deadline", false, "DEADLINE");
        public final static Property Voteresult = new Property(8, Boolean.class, "voteresult", false, "VOTERESULT");
        public final static Property Doublecheck = new Property(9, Boolean.class, "doublecheck", false, "DOUBLECHECK");
        public final static Property Overdate = new Property(10, Boolean.class, "overdate", false, "OVERDATE");
        public final static Property VoteItemsJson = new Property(11, String.class, "voteItemsJson", false, "VOTE_ITEMS_JSON");
        public final static Property VoteFilesJson = new Property(12, String.class, "voteFilesJson", false, "VOTE_FILES_JSON");
    };


    public ClientVoteModelDao(DaoConfig config) {
        super(config);
    }
    
    public ClientVoteModelDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CLIENT_VOTE_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNERJID' TEXT," + // 1: ownerjid
                "'VOTEID' TEXT," + // 2: voteid
                "'USERID' TEXT," + // 3: userid
                "'NAME' TEXT," + // 4: name
                "'TITLE' TEXT," + // 5: title
                "'SENDTIME' TEXT," + // 6: sendtime
                "'DEADLINE' TEXT," + // 7: deadline
                "'VOTERESULT' INTEGER," + // 8: voteresult
                "'DOUBLECHECK' INTEGER," + // 9: doublecheck
                "'OVERDATE' INTEGER," + // 10: overdate
                "'VOTE_ITEMS_JSON' TEXT," + // 11: voteItemsJson
                "'VOTE_FILES_JSON' TEXT);"); // 12: voteFilesJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLIENT_VOTE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClientVoteModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ownerjid = entity.getOwnerjid();
        if (ownerjid != null) {
            stmt.bindString(2, ownerjid);
        }
 
        String voteid = entity.getVoteid();
        if (voteid != null) {
            stmt.bindString(3, voteid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(4, userid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(7, sendtime);
        }
 
        String deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindString(8, deadline);
        }
 
        Boolean voteresult = entity.getVoteresult();
        if (voteresult != null) {
            stmt.bindLong(9, voteresult ? 1l: 0l);
        }
 
        Boolean doublecheck = entity.getDoublecheck();
        if (doublecheck != null) {
            stmt.bindLong(10, doublecheck ? 1l: 0l);
        }
 
        Boolean overdate = entity.getOverdate();
        if (overdate != null) {
            stmt.bindLong(11, overdate ? 1l: 0l);
        }
 
        String voteItemsJson = entity.getVoteItemsJson();
        if (voteItemsJson != null) {
            stmt.bindString(12, voteItemsJson);
        }
 
        String voteFilesJson = entity.getVoteFilesJson();
        if (voteFilesJson != null) {
            stmt.bindString(13, voteFilesJson);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClientVoteModel readEntity(Cursor cursor, int offset) {
        ClientVoteModel entity = new ClientVoteModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerjid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // voteid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendtime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deadline
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // voteresult
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // doublecheck
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // overdate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // voteItemsJson
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // voteFilesJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClientVoteModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerjid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVoteid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeadline(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoteresult(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setDoublecheck(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setOverdate(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setVoteItemsJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVoteFilesJson(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ClientVoteModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClientVoteModel entity) {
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
