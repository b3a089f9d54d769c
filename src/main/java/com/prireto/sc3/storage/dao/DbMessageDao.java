package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_MESSAGE.
 */
public class DbMessageDao extends AbstractDao<DbMessage, Long> {

    public static final String TABLENAME = "DB_MESSAGE";

    /**
     * Properties of entity DbMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property RequestId = new Property(2, String.class, "requestId", false, "REQUEST_ID");
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property ConversationId = new Property(4, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property TimestampSort = new Property(5, long.class, "timestampSort", false, "TIMESTAMP_SORT");
        public final static Property MessageStatus = new Property(6, int.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property Text = new Property(7, String.class, "text", false, "TEXT");
    }

    private DaoSession daoSession;

    public DbMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GUID' TEXT ," + // 1: guid
                "'REQUEST_ID' TEXT ," + // 2: requestId
                "'INCOMING' INTEGER NOT NULL ," + // 3: incoming
                "'CONVERSATION_ID' INTEGER ," + // 4: conversationId
                "'TIMESTAMP_SORT' INTEGER NOT NULL ," + // 5: timestampSort
                "'MESSAGE_STATUS' INTEGER NOT NULL ," + // 6: messageStatus
                "'TEXT' TEXT);"); // 7: text
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbMessage entity) {
        stmt.clearBindings();

        Long id = entity.id;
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
        stmt.bindLong(4, entity.incoming ? 1L : 0L);

        Long conversationId = entity.conversationId;
        if (conversationId != null) {
            stmt.bindLong(5, conversationId);
        }
        stmt.bindLong(6, entity.timestampSort);
        stmt.bindLong(7, entity.messageStatus);

        String text = entity.text;
        if (text != null) {
            stmt.bindString(8, text);
        }
    }

    @Override
    protected void attachEntity(DbMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbMessage readEntity(Cursor cursor, int offset) {
        DbMessage entity = new DbMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbMessage entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.guid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.requestId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.incoming = cursor.getShort(offset + 3) != 0;
        entity.conversationId = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.timestampSort = cursor.getLong(offset + 5);
        entity.messageStatus = cursor.getInt(offset + 6);
        entity.text = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbMessage entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbMessage entity) {
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
