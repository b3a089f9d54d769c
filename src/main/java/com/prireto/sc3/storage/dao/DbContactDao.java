/*
 * Stores DbContact rows in DB_CONTACT through greenDAO's AbstractDao, which calls bindValues to
 * fill insert and update statements and readEntity to rebuild contacts from query cursors. Column
 * order is fixed in three places that must agree: the Properties ordinals, the createTable
 * columns, and the 1-based bind indices, each one higher than its ordinal. Status is declared NOT
 * NULL and is bound and read without a null check; the key data is a BLOB, and the other columns
 * are TEXT or INTEGER.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_CONTACT.
 */
public class DbContactDao extends AbstractDao<DbContact, Long> {

    public static final String TABLENAME = "DB_CONTACT";

    /**
     * Properties of entity DbContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * Status is a primitive int holding DbContactStatus flags; for example, 5 is GROUP (1)
         * plus NAMED_BY_USER (4).
         */
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        /**
         * ProfilePictureId holds the id of a DbContactProfilePicture, as
         * DbContact.setProfilePicture sets it, or null for none.
         */
        public final static Property ProfilePictureId = new Property(3, Long.class, "profilePictureId", false, "PROFILE_PICTURE_ID");
        public final static Property Aliases = new Property(4, String.class, "aliases", false, "ALIASES");
        public final static Property Direction = new Property(5, String.class, "direction", false, "DIRECTION");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        /**
         * KeyCores holds core names one a line, which DbContact.getKey splits on newlines; KeyData
         * is the key's bytes, stored as a BLOB.
         */
        public final static Property KeyCores = new Property(7, String.class, "keyCores", false, "KEY_CORES");
        public final static Property KeyData = new Property(8, byte[].class, "keyData", false, "KEY_DATA");
    }

    public DbContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' TEXT ," + // 1: uid
                "'STATUS' INTEGER NOT NULL ," + // 2: status
                "'PROFILE_PICTURE_ID' INTEGER ," + // 3: profilePictureId
                "'ALIASES' TEXT ," + // 4: aliases
                "'DIRECTION' TEXT ," + // 5: direction
                "'DESCRIPTION' TEXT ," + // 6: description
                "'KEY_CORES' TEXT ," + // 7: keyCores
                "'KEY_DATA' BLOB);"); // 8: keyData
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbContact entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // Status is bound on every call, since an int field cannot be null; a contact never given
        // any flags stores 0.
        stmt.bindLong(3, entity.status);

        Long profilePictureId = entity.profilePictureId;
        if (profilePictureId != null) {
            stmt.bindLong(4, profilePictureId);
        }

        String aliases = entity.aliases;
        if (aliases != null) {
            stmt.bindString(5, aliases);
        }

        String direction = entity.direction;
        if (direction != null) {
            stmt.bindString(6, direction);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(7, description);
        }

        String keyCores = entity.keyCores;
        if (keyCores != null) {
            stmt.bindString(8, keyCores);
        }

        byte[] keyData = entity.keyData;
        if (keyData != null) {
            // Parameter 9 is KEY_DATA at ordinal 8, because bind indices start at 1 while ordinals
            // start at 0.
            stmt.bindBlob(9, keyData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbContact readEntity(Cursor cursor, int offset) {
        DbContact entity = new DbContact();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbContact entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // The NOT NULL status column is read directly with getInt; the nullable columns are
        // checked with isNull first, so they come back as null rather than 0.
        entity.status = cursor.getInt(offset + 2);
        entity.profilePictureId = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.aliases = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.direction = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.description = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.keyCores = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // A contact with no exchanged key reads back a null keyData, and DbContact.getKey then
        // returns null for every core name.
        entity.keyData = cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbContact entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, it is SQLite's rowid, so the rowId returned by the
        // insert is the new contact's key.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbContact entity) {
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
