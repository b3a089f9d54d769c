/*
 * Maps DbCciRequest objects to rows of DB_CCI_REQUEST for greenDAO's AbstractDao, which calls
 * these overrides when it inserts, updates, loads and keys entities. bindValues writes the five
 * fields into a prepared statement's 1-based parameters, and the readEntity pair reads them back
 * from a cursor starting at a given column. Both follow the order fixed in Properties and
 * createTable, so the three must change together. After an insert, the row id SQLite assigned is
 * written into the entity's id, and getKey returns it from then on.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_CCI_REQUEST.
 */
public class DbCciRequestDao extends AbstractDao<DbCciRequest, Long> {

    public static final String TABLENAME = "DB_CCI_REQUEST";

    /**
     * Properties of entity DbCciRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its column ordinal, Java type, field name, whether it is the primary
         * key, and the column name. The ordinal is the offset readEntity adds to the cursor
         * position, so Id at 0 is read from offset + 0 and Members at 4 from offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RequestId = new Property(1, String.class, "requestId", false, "REQUEST_ID");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property GroupUid = new Property(3, String.class, "groupUid", false, "GROUP_UID");
        public final static Property Members = new Property(4, String.class, "members", false, "MEMBERS");
    }

    public DbCciRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // execSQL fails if DB_CCI_REQUEST is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_CCI_REQUEST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'REQUEST_ID' TEXT ," + // 1: requestId
                "'ACTION' TEXT ," + // 2: action
                "'GROUP_UID' TEXT ," + // 3: groupUid
                "'MEMBERS' TEXT);"); // 4: members
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbCciRequest entity) {
        // The statement is reused across entities, so the old bindings are cleared first; a null
        // field is then left unbound and stored as NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String requestId = entity.requestId;
        if (requestId != null) {
            stmt.bindString(2, requestId);
        }

        String action = entity.action;
        if (action != null) {
            stmt.bindString(3, action);
        }

        String groupUid = entity.groupUid;
        if (groupUid != null) {
            stmt.bindString(4, groupUid);
        }

        String members = entity.members;
        if (members != null) {
            stmt.bindString(5, members);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbCciRequest readEntity(Cursor cursor, int offset) {
        DbCciRequest entity = new DbCciRequest();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbCciRequest entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.requestId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.action = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.groupUid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.members = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbCciRequest entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbCciRequest entity) {
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
