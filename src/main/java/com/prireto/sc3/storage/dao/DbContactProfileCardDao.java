/*
 * Persists DbContactProfileCard rows in DB_CONTACT_PROFILE_CARD for greenDAO's AbstractDao.
 * bindValues copies the eight fields into statement parameters 1 to 8, and readEntity copies
 * columns offset to offset + 7 back into a card. Every column is nullable, so each field is bound
 * only when it is set and is read as null when its column is NULL. Cards point to contacts through
 * CONTACT_ID, a plain INTEGER with no foreign-key constraint, so deleting a contact row does not
 * by itself remove its card.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_CONTACT_PROFILE_CARD.
 */
public class DbContactProfileCardDao extends AbstractDao<DbContactProfileCard, Long> {

    public static final String TABLENAME = "DB_CONTACT_PROFILE_CARD";

    /**
     * Properties of entity DbContactProfileCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ContactId holds the id of the DbContact the card belongs to; QueryBuilder conditions can
         * match cards by it.
         */
        public final static Property ContactId = new Property(1, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastAlias = new Property(4, String.class, "lastAlias", false, "LAST_ALIAS");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property About = new Property(6, String.class, "about", false, "ABOUT");
        public final static Property DisplayName = new Property(7, String.class, "displayName", false, "DISPLAY_NAME");
    }

    public DbContactProfileCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals; readEntity reads DISPLAY_NAME
        // at offset + 7 because it is the eighth column.
        db.execSQL("CREATE TABLE " + constraint + "'DB_CONTACT_PROFILE_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTACT_ID' INTEGER ," + // 1: contactId
                "'NICKNAME' TEXT ," + // 2: nickname
                "'FIRST_NAME' TEXT ," + // 3: firstName
                "'LAST_ALIAS' TEXT ," + // 4: lastAlias
                "'LAST_NAME' TEXT ," + // 5: lastName
                "'ABOUT' TEXT ," + // 6: about
                "'DISPLAY_NAME' TEXT);"); // 7: displayName
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbContactProfileCard entity) {
        // Clearing first matters because the statement is reused; without it, a card with a null
        // about would keep the previous card's about text.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long contactId = entity.contactId;
        if (contactId != null) {
            // A card saved without a contactId stores NULL here and is tied to no contact.
            stmt.bindLong(2, contactId);
        }

        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String firstName = entity.firstName;
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastAlias = entity.lastAlias;
        if (lastAlias != null) {
            stmt.bindString(5, lastAlias);
        }

        String lastName = entity.lastName;
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }

        String about = entity.about;
        if (about != null) {
            stmt.bindString(7, about);
        }

        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(8, displayName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbContactProfileCard readEntity(Cursor cursor, int offset) {
        // Builds an empty card and fills it through the three-argument readEntity, so both load
        // paths share one column mapping.
        DbContactProfileCard entity = new DbContactProfileCard();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbContactProfileCard entity, int offset) {
        // The offset lets a card be read from a cursor whose columns do not start at 0, such as a
        // row joined with other tables; with offset 3, _id is column 3 and DISPLAY_NAME is column
        // 10.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.contactId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.nickname = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.firstName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.lastAlias = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.lastName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.about = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.displayName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbContactProfileCard entity, long rowId) {
        // Writes the key SQLite assigned back into the card, so a card inserted with a null id can
        // be updated or deleted by key afterwards.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbContactProfileCard entity) {
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
