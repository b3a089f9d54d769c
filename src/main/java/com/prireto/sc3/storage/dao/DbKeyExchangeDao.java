/*
 * Converts DbKeyExchange objects to and from rows of the DB_KEY_EXCHANGE table for greenDAO, and
 * ties the entities it attaches to the session. The thirteen columns follow one order in
 * createTable, the Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal), which must change together. The incoming flag is stored as 1 or 0 and the
 * four dates as epoch milliseconds, with NULL for a null Date. attachEntity hands the session to
 * each entity, which DbKeyExchange.getConversation needs to load its conversation on demand.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_KEY_EXCHANGE.
 */
public class DbKeyExchangeDao extends AbstractDao<DbKeyExchange, Long> {

    /**
     * Matches the name written out in createTable, so change both together.
     */
    public static final String TABLENAME = "DB_KEY_EXCHANGE";

    /**
     * Properties of entity DbKeyExchange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property RequestId = new Property(2, String.class, "requestId", false, "REQUEST_ID");
        /**
         * Declared boolean.class but held in an INTEGER column as 1 or 0; see bindValues and
         * readEntity.
         */
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property ConversationId = new Property(4, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property TimestampSort = new Property(5, long.class, "timestampSort", false, "TIMESTAMP_SORT");
        public final static Property MessageStatus = new Property(6, int.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property KeyType = new Property(7, int.class, "keyType", false, "KEY_TYPE");
        public final static Property Key = new Property(8, String.class, "key", false, "KEY");
        /**
         * The Date properties map to INTEGER columns holding milliseconds since the epoch, as
         * Date.getTime gives and new Date(long) takes.
         */
        public final static Property CreatedDate = new Property(9, java.util.Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property SentDate = new Property(10, java.util.Date.class, "sentDate", false, "SENT_DATE");
        public final static Property ReceivedDate = new Property(11, java.util.Date.class, "receivedDate", false, "RECEIVED_DATE");
        public final static Property UpdatedDate = new Property(12, java.util.Date.class, "updatedDate", false, "UPDATED_DATE");
    }

    /**
     * Kept to pass to each attached entity; the session's dbConversationDao is what the entity's
     * getConversation loads from.
     */
    private DaoSession daoSession;

    public DbKeyExchangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so an existing table is either kept or reported
        // as an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_KEY_EXCHANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GUID' TEXT ," + // 1: guid
                "'REQUEST_ID' TEXT ," + // 2: requestId
                "'INCOMING' INTEGER NOT NULL ," + // 3: incoming
                "'CONVERSATION_ID' INTEGER ," + // 4: conversationId
                "'TIMESTAMP_SORT' INTEGER NOT NULL ," + // 5: timestampSort
                "'MESSAGE_STATUS' INTEGER NOT NULL ," + // 6: messageStatus
                "'KEY_TYPE' INTEGER NOT NULL ," + // 7: keyType
                "'KEY' TEXT ," + // 8: key
                "'CREATED_DATE' INTEGER ," + // 9: createdDate
                "'SENT_DATE' INTEGER ," + // 10: sentDate
                "'RECEIVED_DATE' INTEGER ," + // 11: receivedDate
                "'UPDATED_DATE' INTEGER);"); // 12: updatedDate
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbKeyExchange entity) {
        // Clears bindings left from an earlier entity, so each null field below is stored as NULL
        // rather than as a stale value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves _id NULL, and SQLite assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String guid = entity.guid;
        if (guid != null) {
            stmt.bindString(2, guid);
        }

        String requestId = entity.requestId;
        if (requestId != null) {
            stmt.bindString(3, requestId);
        }
        // true binds 1 and false binds 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(4, entity.incoming ? 1L : 0L);

        Long conversationId = entity.conversationId;
        if (conversationId != null) {
            stmt.bindLong(5, conversationId);
        }
        stmt.bindLong(6, entity.timestampSort);
        stmt.bindLong(7, entity.messageStatus);
        // messageStatus and keyType are stored as the raw int codes the entity holds, with no
        // check against the enums here.
        stmt.bindLong(8, entity.keyType);

        String key = entity.key;
        if (key != null) {
            stmt.bindString(9, key);
        }

        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            // Stored as milliseconds, so a Date one second after the epoch becomes 1000.
            stmt.bindLong(10, createdDate.getTime());
        }

        java.util.Date sentDate = entity.sentDate;
        if (sentDate != null) {
            stmt.bindLong(11, sentDate.getTime());
        }

        java.util.Date receivedDate = entity.receivedDate;
        if (receivedDate != null) {
            stmt.bindLong(12, receivedDate.getTime());
        }

        java.util.Date updatedDate = entity.updatedDate;
        if (updatedDate != null) {
            stmt.bindLong(13, updatedDate.getTime());
        }
    }

    @Override
    protected void attachEntity(DbKeyExchange entity) {
        // Setting the session is what lets lazy loading work: without it an entity loaded through
        // this DAO has a null session, and its first getConversation call throws DaoException
        // because no conversation has been resolved yet.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbKeyExchange readEntity(Cursor cursor, int offset) {
        DbKeyExchange entity = new DbKeyExchange();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbKeyExchange entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.guid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.requestId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Any nonzero stored value reads as true, matching the 1 or 0 that bindValues writes.
        entity.incoming = cursor.getShort(offset + 3) != 0;
        entity.conversationId = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.timestampSort = cursor.getLong(offset + 5);
        entity.messageStatus = cursor.getInt(offset + 6);
        entity.keyType = cursor.getInt(offset + 7);
        entity.key = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        // A NULL column gives a null Date; otherwise the stored milliseconds become a Date, so
        // 1000 reads back as one second after the epoch.
        entity.createdDate = cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9));
        entity.sentDate = cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10));
        entity.receivedDate = cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11));
        entity.updatedDate = cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbKeyExchange entity, long rowId) {
        // Writes the row id SQLite chose onto the entity after insert.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbKeyExchange entity) {
        // A null entity yields a null key.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to set the inserted row id on the entity.
        return true;
    }
}
