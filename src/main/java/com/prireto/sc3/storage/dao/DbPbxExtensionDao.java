/*
 * Maps DbPbxExtension objects to rows of one SQLite table, through the hooks that greenDAO's
 * AbstractDao calls when it saves, loads and deletes entities. The column order is fixed once and
 * used in three places that must agree: the Properties ordinals, the column list in createTable,
 * and the cursor offsets and bind indexes. Writes go through bindValues and reads go through
 * readEntity. After an insert, the row id is copied into the entity's id.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_PBX_EXTENSION.
 */
public class DbPbxExtensionDao extends AbstractDao<DbPbxExtension, Long> {

    public static final String TABLENAME = "DB_PBX_EXTENSION";

    /**
     * Properties of entity DbPbxExtension.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and in every cursor read here. A
         * column's bind index is its ordinal plus one, so Code (3) binds at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
    }

    public DbPbxExtensionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's row id, so a row inserted without an id gets
        // the next one.
        db.execSQL("CREATE TABLE " + constraint + "'DB_PBX_EXTENSION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTACT_ID' INTEGER ," + // 1: contactId
                "'NAME' TEXT ," + // 2: name
                "'CODE' TEXT);"); // 3: code
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbPbxExtension entity) {
        // The statement is reused between entities. Clearing it first makes every field left
        // unbound below go in as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id stays unbound, so the insert gets a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long contactId = entity.contactId;
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }

        String code = entity.code;
        if (code != null) {
            stmt.bindString(4, code);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, and more
        // when they follow another table's columns in a join. For example, offset 4 reads the id
        // from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbPbxExtension readEntity(Cursor cursor, int offset) {
        DbPbxExtension entity = new DbPbxExtension();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbPbxExtension entity, int offset) {
        // Each column is checked for NULL first, so a missing value becomes null rather than 0.
        // With offset 4, code is read from column 7.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.contactId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.code = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbPbxExtension entity, long rowId) {
        // The row id SQLite gave the new row becomes the key, so later updates and deletes find
        // that row.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbPbxExtension entity) {
        // A null entity gives a null key instead of failing.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
