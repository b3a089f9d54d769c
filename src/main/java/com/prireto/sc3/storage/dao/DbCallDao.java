/*
 * Maps DbCall objects to rows of DB_CALL and back through greenDAO's AbstractDao. The table has
 * nine columns: the id, the conversation and contact ids, three booleans stored as 1 or 0, the
 * cause name, a time in epoch milliseconds and a participant count. A Property ordinal is also the
 * cursor offset, and that ordinal plus one is the bind index. Nullable fields are left unbound so
 * their columns stay NULL. attachEntity gives loaded or inserted calls this session, which DbCall
 * needs to resolve its conversation.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_CALL.
 */
public class DbCallDao extends AbstractDao<DbCall, Long> {

    /**
     * Must match the name hard-coded in the CREATE TABLE statement below.
     */
    public static final String TABLENAME = "DB_CALL";

    /**
     * Properties of entity DbCall.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 8 must follow the column order of createTable and the offsets used in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ContactId = new Property(2, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property Missed = new Property(4, boolean.class, "missed", false, "MISSED");
        public final static Property DisconnectCause = new Property(5, String.class, "disconnectCause", false, "DISCONNECT_CAUSE");
        public final static Property Timestamp = new Property(6, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property ParticipantCount = new Property(7, Integer.class, "participantCount", false, "PARTICIPANT_COUNT");
        public final static Property HasVideo = new Property(8, boolean.class, "hasVideo", false, "HAS_VIDEO");
    }

    /**
     * Kept for attachEntity; the superclass receives the same session in the constructor.
     */
    private DaoSession daoSession;

    public DbCallDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The empty string gives a plain CREATE TABLE, which fails if DB_CALL already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is SQLite's rowid, so a NULL id on insert gets a new key. CONVERSATION_ID and
        // CONTACT_ID are plain integers with no foreign-key constraint declared.
        db.execSQL("CREATE TABLE " + constraint + "'DB_CALL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONVERSATION_ID' INTEGER ," + // 1: conversationId
                "'CONTACT_ID' INTEGER ," + // 2: contactId
                "'INCOMING' INTEGER NOT NULL ," + // 3: incoming
                "'MISSED' INTEGER NOT NULL ," + // 4: missed
                "'DISCONNECT_CAUSE' TEXT ," + // 5: disconnectCause
                "'TIMESTAMP' INTEGER ," + // 6: timestamp
                "'PARTICIPANT_COUNT' INTEGER ," + // 7: participantCount
                "'HAS_VIDEO' INTEGER NOT NULL);"); // 8: hasVideo
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbCall entity) {
        // The statement is reused, and null fields below are skipped; clearing makes each skipped
        // slot NULL instead of keeping the previous call's value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the key and updateKeyAfterInsert copies
        // it back.
        Long id = entity.id;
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
        // Both flags are always bound as 1 or 0, which matches their NOT NULL columns.
        stmt.bindLong(4, entity.incoming ? 1L : 0L);
        stmt.bindLong(5, entity.missed ? 1L : 0L);

        String disconnectCause = entity.disconnectCause;
        if (disconnectCause != null) {
            stmt.bindString(6, disconnectCause);
        }

        // Stored as milliseconds since the epoch; a null timestamp leaves the column NULL.
        java.util.Date timestamp = entity.timestamp;
        if (timestamp != null) {
            stmt.bindLong(7, timestamp.getTime());
        }

        // Integer rather than int, so an unknown count stays NULL instead of being stored as 0.
        Integer participantCount = entity.participantCount;
        if (participantCount != null) {
            stmt.bindLong(8, participantCount);
        }
        stmt.bindLong(9, entity.hasVideo ? 1L : 0L);
    }

    @Override
    protected void attachEntity(DbCall entity) {
        // The superclass attaches the entity first; then the session is set so getConversation can
        // load without throwing.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset allows reading from cursors where this table's columns start later, such as
        // joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbCall readEntity(Cursor cursor, int offset) {
        DbCall entity = new DbCall();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbCall entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.conversationId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.contactId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        // Any nonzero value reads as true, for each of the three flags.
        entity.incoming = cursor.getShort(offset + 3) != 0;
        entity.missed = cursor.getShort(offset + 4) != 0;
        // The stored cause name is returned as a string; nothing here turns it back into the enum.
        entity.disconnectCause = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // NULL stays null instead of becoming a Date at the epoch.
        entity.timestamp = cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6));
        // The isNull check keeps a missing count null rather than 0.
        entity.participantCount = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.hasVideo = cursor.getShort(offset + 8) != 0;
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbCall entity, long rowId) {
        // Copies the SQLite-assigned rowid into the entity so later updates and deletes address
        // the right row.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbCall entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows update() to rewrite existing DB_CALL rows.
        return true;
    }
}
