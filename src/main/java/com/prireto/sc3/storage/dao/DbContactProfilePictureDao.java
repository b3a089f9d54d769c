/*
 * Maps DbContactProfilePicture rows to DB_CONTACT_PROFILE_PICTURE for greenDAO's AbstractDao,
 * binding the seven fields into insert and update statements and reading them back from query
 * cursors. The picture bytes and the key are BLOB columns, bound with bindBlob and read with
 * getBlob; the URI, authorization, tag and file name are TEXT. A DbContact refers to a picture by
 * its id, so the id written back after an insert is the value a contact stores.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_CONTACT_PROFILE_PICTURE.
 */
public class DbContactProfilePictureDao extends AbstractDao<DbContactProfilePicture, Long> {

    public static final String TABLENAME = "DB_CONTACT_PROFILE_PICTURE";

    /**
     * Properties of entity DbContactProfilePicture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PictureUri = new Property(1, String.class, "pictureUri", false, "PICTURE_URI");
        /**
         * PictureData and Key are byte arrays stored as BLOBs; both stay null until set, and a
         * null one is stored as NULL.
         */
        public final static Property PictureData = new Property(2, byte[].class, "pictureData", false, "PICTURE_DATA");
        public final static Property Key = new Property(3, byte[].class, "key", false, "KEY");
        public final static Property Authorization = new Property(4, String.class, "authorization", false, "AUTHORIZATION");
        public final static Property PictureTag = new Property(5, String.class, "pictureTag", false, "PICTURE_TAG");
        public final static Property PictureFile = new Property(6, String.class, "pictureFile", false, "PICTURE_FILE");
    }

    public DbContactProfilePictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_CONTACT_PROFILE_PICTURE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PICTURE_URI' TEXT ," + // 1: pictureUri
                "'PICTURE_DATA' BLOB ," + // 2: pictureData
                "'KEY' BLOB ," + // 3: key
                "'AUTHORIZATION' TEXT ," + // 4: authorization
                "'PICTURE_TAG' TEXT ," + // 5: pictureTag
                "'PICTURE_FILE' TEXT);"); // 6: pictureFile
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbContactProfilePicture entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pictureUri = entity.pictureUri;
        if (pictureUri != null) {
            stmt.bindString(2, pictureUri);
        }

        byte[] pictureData = entity.pictureData;
        if (pictureData != null) {
            // The whole array is bound as a BLOB; a null pictureData is skipped, and because the
            // bindings were cleared, the column gets NULL.
            stmt.bindBlob(3, pictureData);
        }

        byte[] key = entity.key;
        if (key != null) {
            // The decryption key goes in parameter 4, the KEY column at ordinal 3; the bind index
            // is always the ordinal plus one.
            stmt.bindBlob(4, key);
        }

        String authorization = entity.authorization;
        if (authorization != null) {
            stmt.bindString(5, authorization);
        }

        String pictureTag = entity.pictureTag;
        if (pictureTag != null) {
            stmt.bindString(6, pictureTag);
        }

        String pictureFile = entity.pictureFile;
        if (pictureFile != null) {
            stmt.bindString(7, pictureFile);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbContactProfilePicture readEntity(Cursor cursor, int offset) {
        DbContactProfilePicture entity = new DbContactProfilePicture();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbContactProfilePicture entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.pictureUri = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // The isNull check keeps a NULL column as a null field, so a picture not yet downloaded
        // reads back with no data.
        entity.pictureData = cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2);
        entity.key = cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3);
        entity.authorization = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.pictureTag = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // PICTURE_FILE is the last column, at offset + 6; a new column must be added here, in
        // bindValues and in Properties at the same position.
        entity.pictureFile = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbContactProfilePicture entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbContactProfilePicture entity) {
        // Returns null both for a null picture and for one whose id is still unset, which is the
        // case before updateKeyAfterInsert or the caller gives it one.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
