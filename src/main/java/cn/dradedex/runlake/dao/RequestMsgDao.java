/*
 * Maps RequestMsg objects to rows of the REQUEST_MSG SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. Properties fixes each field's ordinal and column name, and createTable
 * and dropTable manage the schema. The bind and read methods use those same ordinals to convert an
 * entity to and from a statement or cursor. The column order in createTable, the Properties
 * ordinals, the bind indices and the cursor offsets must stay aligned, because changing one alone
 * shifts values into the wrong fields.
 */
package cn.dradedex.runlake.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.dradedex.runlake.model.RequestMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class RequestMsgDao extends AbstractDao<RequestMsg, Long> {

    public static final String TABLENAME = "REQUEST_MSG";

    /**
     * Properties of entity RequestMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key and maps to the '_id' column. Each ordinal equals the column's
         * position in createTable and its offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Memberid = new Property(1, long.class, "memberid", false, "MEMBERID");
        public final static Property Contactid = new Property(2, long.class, "contactid", false, "CONTACTID");
        public final static Property Requestid = new Property(3, long.class, "requestid", false, "REQUESTID");
        public final static Property Requestmsg = new Property(4, String.class, "requestmsg", false, "REQUESTMSG");
        /**
         * Date properties are stored as INTEGER millisecond timestamps and are converted in
         * bindValues and readEntity.
         */
        public final static Property Requestime = new Property(5, java.util.Date.class, "requestime", false, "REQUESTIME");
        public final static Property Contactemail = new Property(6, String.class, "contactemail", false, "CONTACTEMAIL");
        public final static Property Contactname = new Property(7, String.class, "contactname", false, "CONTACTNAME");
        public final static Property Contactheadsmall = new Property(8, String.class, "contactheadsmall", false, "CONTACTHEADSMALL");
        public final static Property Contactheadmid = new Property(9, String.class, "contactheadmid", false, "CONTACTHEADMID");
        public final static Property Contactheadbig = new Property(10, String.class, "contactheadbig", false, "CONTACTHEADBIG");
        public final static Property Contactregistetime = new Property(11, java.util.Date.class, "contactregistetime", false, "CONTACTREGISTETIME");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
    };


    public RequestMsgDao(DaoConfig config) {
        super(config);
    }
    
    public RequestMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'REQUEST_MSG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MEMBERID' INTEGER NOT NULL ," + // 1: memberid
                "'CONTACTID' INTEGER NOT NULL ," + // 2: contactid
                "'REQUESTID' INTEGER NOT NULL ," + // 3: requestid
                "'REQUESTMSG' TEXT NOT NULL ," + // 4: requestmsg
                "'REQUESTIME' INTEGER NOT NULL ," + // 5: requestime
                "'CONTACTEMAIL' TEXT NOT NULL ," + // 6: contactemail
                "'CONTACTNAME' TEXT NOT NULL ," + // 7: contactname
                "'CONTACTHEADSMALL' TEXT NOT NULL ," + // 8: contactheadsmall
                "'CONTACTHEADMID' TEXT NOT NULL ," + // 9: contactheadmid
                "'CONTACTHEADBIG' TEXT NOT NULL ," + // 10: contactheadbig
                "'CONTACTREGISTETIME' INTEGER NOT NULL ," + // 11: contactregistetime
                "'STATUS' INTEGER NOT NULL );"); // 12: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REQUEST_MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RequestMsg entity) {
        // Clearing first matters because the statement is reused. When id is null, index 1 stays
        // unbound (NULL), which lets the AUTOINCREMENT key choose the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement indices are 1-based, so each one is the property ordinal plus one. For
        // example, status has ordinal 12 and binds at index 13.
        stmt.bindLong(2, entity.getMemberid());
        stmt.bindLong(3, entity.getContactid());
        stmt.bindLong(4, entity.getRequestid());
        stmt.bindString(5, entity.getRequestmsg());
        // Dates are written as epoch milliseconds. A null date, or a null string for any of these
        // NOT NULL columns, fails during binding and is never stored.
        stmt.bindLong(6, entity.getRequestime().getTime());
        stmt.bindString(7, entity.getContactemail());
        stmt.bindString(8, entity.getContactname());
        stmt.bindString(9, entity.getContactheadsmall());
        stmt.bindString(10, entity.getContactheadmid());
        stmt.bindString(11, entity.getContactheadbig());
        stmt.bindLong(12, entity.getContactregistetime().getTime());
        stmt.bindLong(13, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is read at offset
        // + 0. A NULL there returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RequestMsg readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 13 consecutive columns starting at offset. With offset 0,
        // memberid comes from column 1 and status from column 12, and the integer time columns are
        // rebuilt into Date objects.
        RequestMsg entity = new RequestMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // memberid
            cursor.getLong(offset + 2), // contactid
            cursor.getLong(offset + 3), // requestid
            cursor.getString(offset + 4), // requestmsg
            new java.util.Date(cursor.getLong(offset + 5)), // requestime
            cursor.getString(offset + 6), // contactemail
            cursor.getString(offset + 7), // contactname
            cursor.getString(offset + 8), // contactheadsmall
            cursor.getString(offset + 9), // contactheadmid
            cursor.getString(offset + 10), // contactheadbig
            new java.util.Date(cursor.getLong(offset + 11)), // contactregistetime
            cursor.getInt(offset + 12) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RequestMsg entity, int offset) {
        // Overwrites every field of an existing entity, using the same offsets as the readEntity
        // that constructs a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemberid(cursor.getLong(offset + 1));
        entity.setContactid(cursor.getLong(offset + 2));
        entity.setRequestid(cursor.getLong(offset + 3));
        entity.setRequestmsg(cursor.getString(offset + 4));
        entity.setRequestime(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setContactemail(cursor.getString(offset + 6));
        entity.setContactname(cursor.getString(offset + 7));
        entity.setContactheadsmall(cursor.getString(offset + 8));
        entity.setContactheadmid(cursor.getString(offset + 9));
        entity.setContactheadbig(cursor.getString(offset + 10));
        entity.setContactregistetime(new java.util.Date(cursor.getLong(offset + 11)));
        entity.setStatus(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RequestMsg entity, long rowId) {
        // After an insert, the database row id becomes the entity's id, so later updates and
        // deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RequestMsg entity) {
        // Returns null for a null entity, and also for an entity that has not been inserted yet,
        // whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows UPDATE statements on existing rows of this table.
        return true;
    }
    
}
