/*
 * Converts DbEcsNotification objects to and from rows of the DB_ECS_NOTIFICATION table for
 * greenDAO. createTable lays out seven columns in the order of the Properties ordinals. bindValues
 * writes fields into a statement at ordinal plus one, and readEntity reads them back at offset
 * plus ordinal, so all three must change together. The row id is the key: a notice inserted with a
 * null id gets one from SQLite, which updateKeyAfterInsert writes back onto the entity.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_ECS_NOTIFICATION.
 */
public class DbEcsNotificationDao extends AbstractDao<DbEcsNotification, Long> {

    /**
     * The same name is spelled out by hand in createTable, so a rename must change both.
     */
    public static final String TABLENAME = "DB_ECS_NOTIFICATION";

    /**
     * Properties of entity DbEcsNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, whether it is the key, and column name;
         * the ordinal is the column's place in createTable, so Id at 0 is read at offset + 0 and
         * bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ContactId = new Property(2, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property NotificationType = new Property(3, int.class, "notificationType", false, "NOTIFICATION_TYPE");
        public final static Property RelatedUserUid = new Property(4, String.class, "relatedUserUid", false, "RELATED_USER_UID");
        public final static Property EcsUserUid = new Property(5, String.class, "ecsUserUid", false, "ECS_USER_UID");
        public final static Property TimestampSort = new Property(6, Long.class, "timestampSort", false, "TIMESTAMP_SORT");
    }

    public DbEcsNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, SQLite raises an
        // error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_ECS_NOTIFICATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONVERSATION_ID' INTEGER ," + // 1: conversationId
                "'CONTACT_ID' INTEGER ," + // 2: contactId
                "'NOTIFICATION_TYPE' INTEGER NOT NULL ," + // 3: notificationType
                "'RELATED_USER_UID' TEXT ," + // 4: relatedUserUid
                "'ECS_USER_UID' TEXT ," + // 5: ecsUserUid
                "'TIMESTAMP_SORT' INTEGER);"); // 6: timestampSort
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbEcsNotification entity) {
        // Clears what an earlier entity bound to this statement, so a field that is null here
        // stays unbound and is stored as NULL rather than as the earlier entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves _id NULL, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long conversationId = entity.conversationId;
        if (conversationId != null) {
            stmt.bindLong(2, conversationId);
        }

        Long contactId = entity.contactId;
        if (contactId != null) {
            stmt.bindLong(3, contactId);
        }
        // A primitive int is bound with no null check, which fills the NOT NULL column.
        stmt.bindLong(4, entity.notificationType);

        String relatedUserUid = entity.relatedUserUid;
        if (relatedUserUid != null) {
            stmt.bindString(5, relatedUserUid);
        }

        String ecsUserUid = entity.ecsUserUid;
        if (ecsUserUid != null) {
            stmt.bindString(6, ecsUserUid);
        }

        Long timestampSort = entity.timestampSort;
        if (timestampSort != null) {
            stmt.bindLong(7, timestampSort);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which begin at offset within the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbEcsNotification readEntity(Cursor cursor, int offset) {
        DbEcsNotification entity = new DbEcsNotification();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbEcsNotification entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.conversationId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.contactId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        // No isNull check, since the column is NOT NULL.
        entity.notificationType = cursor.getInt(offset + 3);
        entity.relatedUserUid = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.ecsUserUid = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.timestampSort = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbEcsNotification entity, long rowId) {
        // Writes the row id SQLite chose back onto the entity, so inserting with id null and
        // getting row 42 leaves entity.id at 42.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbEcsNotification entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True, so greenDAO may write the key back through updateKeyAfterInsert after an insert.
        return true;
    }
}
