/*
 * Maps DbUserDetails objects to rows of one SQLite table for greenDAO's AbstractDao, which calls
 * these hooks to write, read and key entities. The Properties ordinals, the column list in
 * createTable, the bind indexes (ordinal plus one) and the cursor offsets all follow the same
 * six-column order. A Date travels as milliseconds in an INTEGER column, and the two byte arrays
 * travel as BLOBs. After an insert, the row id SQLite assigns is copied into the entity's id.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_USER_DETAILS.
 */
public class DbUserDetailsDao extends AbstractDao<DbUserDetails, Long> {

    public static final String TABLENAME = "DB_USER_DETAILS";

    /**
     * Properties of entity DbUserDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and in cursors. The bind index is one
         * more, so MasterKey (5) binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property KeyData = new Property(4, byte[].class, "keyData", false, "KEY_DATA");
        public final static Property MasterKey = new Property(5, byte[].class, "masterKey", false, "MASTER_KEY");
    }

    public DbUserDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE is INTEGER because a Date is stored as its milliseconds. KEY_DATA and MASTER_KEY
        // hold raw bytes as BLOBs.
        db.execSQL("CREATE TABLE " + constraint + "'DB_USER_DETAILS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IDENTIFIER' TEXT ," + // 1: identifier
                "'NAME' TEXT ," + // 2: name
                "'DATE' INTEGER ," + // 3: date
                "'KEY_DATA' BLOB ," + // 4: keyData
                "'MASTER_KEY' BLOB);"); // 5: masterKey
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbUserDetails entity) {
        // The statement is reused between entities. Clearing it first makes each null field below
        // go in as NULL instead of a value left from the last entity.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id stays unbound, so SQLite assigns the next row id for the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String identifier = entity.identifier;
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }

        java.util.Date date = entity.date;
        if (date != null) {
            // Only the milliseconds since the epoch are stored. For example, a Date 1500 ms after
            // the epoch is written as 1500.
            stmt.bindLong(4, date.getTime());
        }

        byte[] keyData = entity.keyData;
        if (keyData != null) {
            // The array is bound as a BLOB at index 5, which is ordinal 4 plus one.
            stmt.bindBlob(5, keyData);
        }

        byte[] masterKey = entity.masterKey;
        if (masterKey != null) {
            stmt.bindBlob(6, masterKey);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which is more than 0 when
        // they follow another table's columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbUserDetails readEntity(Cursor cursor, int offset) {
        DbUserDetails entity = new DbUserDetails();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbUserDetails entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.identifier = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // The stored milliseconds become a Date again, so 1500 reads back as the same instant. A
        // NULL column gives a null date.
        entity.date = cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3));
        // A NULL BLOB gives a null array rather than an empty one.
        entity.keyData = cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4);
        entity.masterKey = cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbUserDetails entity, long rowId) {
        // The new row id becomes the entity's key, so later updates and deletes find its row.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbUserDetails entity) {
        // A null entity gives a null key instead of failing.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets update() rewrite an existing row of this table.
        return true;
    }
}
