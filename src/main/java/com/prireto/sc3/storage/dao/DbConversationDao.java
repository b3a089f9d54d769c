/*
 * Persists DbConversation rows in DB_CONVERSATION for greenDAO's AbstractDao. On write it turns
 * the boolean hidden flag into 1 or 0 and the updated date into epoch milliseconds, and on read it
 * turns them back. The Properties and column order here is id, hidden, updatedDate, contactId,
 * unlike the entity's field order, and bindValues and readEntity follow the table.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_CONVERSATION.
 */
public class DbConversationDao extends AbstractDao<DbConversation, Long> {

    public static final String TABLENAME = "DB_CONVERSATION";

    /**
     * Properties of entity DbConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Hidden is a primitive boolean, so its column is NOT NULL and every row holds 0 or 1.
         */
        public final static Property Hidden = new Property(1, boolean.class, "hidden", false, "HIDDEN");
        public final static Property UpdatedDate = new Property(2, java.util.Date.class, "updatedDate", false, "UPDATED_DATE");
        public final static Property ContactId = new Property(3, Long.class, "contactId", false, "CONTACT_ID");
    }

    public DbConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_CONVERSATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HIDDEN' INTEGER NOT NULL ," + // 1: hidden
                "'UPDATED_DATE' INTEGER ," + // 2: updatedDate
                "'CONTACT_ID' INTEGER);"); // 3: contactId
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbConversation entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Hidden is bound as 1L or 0L on every call, since it has no null state.
        stmt.bindLong(2, entity.hidden ? 1L : 0L);

        java.util.Date updatedDate = entity.updatedDate;
        if (updatedDate != null) {
            // Dates are stored as milliseconds since the epoch: a Date whose getTime() is 1500 is
            // stored as 1500, keeping millisecond precision.
            stmt.bindLong(3, updatedDate.getTime());
        }

        Long contactId = entity.contactId;
        if (contactId != null) {
            stmt.bindLong(4, contactId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbConversation readEntity(Cursor cursor, int offset) {
        DbConversation entity = new DbConversation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbConversation entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // Any non-zero value reads as hidden, so a stored 2 would also hide the conversation; the
        // column is NOT NULL, so no isNull check is needed.
        entity.hidden = cursor.getShort(offset + 1) != 0;
        // A NULL date stays null; otherwise the stored milliseconds build a new Date, so 1500
        // becomes a Date with getTime() of 1500.
        entity.updatedDate = cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2));
        entity.contactId = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbConversation entity, long rowId) {
        // Sets the id SQLite gave the new row, so a later update of the same object targets that
        // row.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbConversation entity) {
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
