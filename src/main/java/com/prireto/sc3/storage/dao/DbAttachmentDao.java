/*
 * Maps DbAttachment objects to rows of DB_ATTACHMENT and back through greenDAO's AbstractDao. The
 * table has twenty-two columns. A column's Property ordinal is also its cursor offset in
 * readEntity, and that ordinal plus one is its bind index in bindValues; changing the column order
 * means changing all three together. Booleans are stored as 1 or 0 and dates as epoch
 * milliseconds. Nullable fields are left unbound, so those columns stay NULL. Entities read or
 * inserted through this DAO receive the session via attachEntity, which DbAttachment needs to load
 * its conversation on demand.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_ATTACHMENT.
 */
public class DbAttachmentDao extends AbstractDao<DbAttachment, Long> {

    /**
     * The same name is hard-coded in the CREATE TABLE statement below; the two must match.
     */
    public static final String TABLENAME = "DB_ATTACHMENT";

    /**
     * Properties of entity DbAttachment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Argument order is ordinal, Java type, field name, primary-key flag, column name; Id is
         * the only key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property RequestId = new Property(2, String.class, "requestId", false, "REQUEST_ID");
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property ConversationId = new Property(4, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property TimestampSort = new Property(5, long.class, "timestampSort", false, "TIMESTAMP_SORT");
        public final static Property MessageStatus = new Property(6, int.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property AttachmentStatus = new Property(7, int.class, "attachmentStatus", false, "ATTACHMENT_STATUS");
        public final static Property LocalPath = new Property(8, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FileName = new Property(9, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(10, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Uri = new Property(11, String.class, "uri", false, "URI");
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        public final static Property B64Key = new Property(13, String.class, "b64Key", false, "B64_KEY");
        public final static Property Token = new Property(14, String.class, "token", false, "TOKEN");
        public final static Property ThumbnailBytes = new Property(15, byte[].class, "thumbnailBytes", false, "THUMBNAIL_BYTES");
        public final static Property DurationMillis = new Property(16, int.class, "durationMillis", false, "DURATION_MILLIS");
        public final static Property BehalfOfUid = new Property(17, String.class, "behalfOfUid", false, "BEHALF_OF_UID");
        public final static Property CreatedDate = new Property(18, java.util.Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property SentDate = new Property(19, java.util.Date.class, "sentDate", false, "SENT_DATE");
        public final static Property ReceivedDate = new Property(20, java.util.Date.class, "receivedDate", false, "RECEIVED_DATE");
        public final static Property UpdatedDate = new Property(21, java.util.Date.class, "updatedDate", false, "UPDATED_DATE");
    }

    /**
     * Kept so that attachEntity can give it to each entity; the superclass receives the same
     * session in the constructor.
     */
    private DaoSession daoSession;

    public DbAttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The empty string gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid, so a row inserted with a NULL id gets a
        // new key from SQLite. NOT NULL appears only on the columns backed by primitive fields,
        // which are always bound.
        db.execSQL("CREATE TABLE " + constraint + "'DB_ATTACHMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GUID' TEXT ," + // 1: guid
                "'REQUEST_ID' TEXT ," + // 2: requestId
                "'INCOMING' INTEGER NOT NULL ," + // 3: incoming
                "'CONVERSATION_ID' INTEGER ," + // 4: conversationId
                "'TIMESTAMP_SORT' INTEGER NOT NULL ," + // 5: timestampSort
                "'MESSAGE_STATUS' INTEGER NOT NULL ," + // 6: messageStatus
                "'ATTACHMENT_STATUS' INTEGER NOT NULL ," + // 7: attachmentStatus
                "'LOCAL_PATH' TEXT ," + // 8: localPath
                "'FILE_NAME' TEXT ," + // 9: fileName
                "'FILE_SIZE' INTEGER ," + // 10: fileSize
                "'URI' TEXT ," + // 11: uri
                "'TYPE' TEXT ," + // 12: type
                "'B64_KEY' TEXT ," + // 13: b64Key
                "'TOKEN' TEXT ," + // 14: token
                "'THUMBNAIL_BYTES' BLOB ," + // 15: thumbnailBytes
                "'DURATION_MILLIS' INTEGER NOT NULL ," + // 16: durationMillis
                "'BEHALF_OF_UID' TEXT ," + // 17: behalfOfUid
                "'CREATED_DATE' INTEGER ," + // 18: createdDate
                "'SENT_DATE' INTEGER ," + // 19: sentDate
                "'RECEIVED_DATE' INTEGER ," + // 20: receivedDate
                "'UPDATED_DATE' INTEGER);"); // 21: updatedDate
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbAttachment entity) {
        // The statement is reused between inserts, and null fields are skipped below. Without
        // clearing, a skipped slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the rowid and updateKeyAfterInsert
        // writes it back.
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
        // Stored as 1 for true and 0 for false; readEntity treats any nonzero value as true.
        stmt.bindLong(4, entity.incoming ? 1L : 0L);

        Long conversationId = entity.conversationId;
        if (conversationId != null) {
            stmt.bindLong(5, conversationId);
        }
        // Primitive fields are bound unconditionally, which matches the NOT NULL columns 6 to 8.
        stmt.bindLong(6, entity.timestampSort);
        stmt.bindLong(7, entity.messageStatus);
        // The int code of a DbAttachmentStatus, written as it is; nothing here checks that the
        // code is a known one.
        stmt.bindLong(8, entity.attachmentStatus);

        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }

        String fileName = entity.fileName;
        if (fileName != null) {
            stmt.bindString(10, fileName);
        }

        Long fileSize = entity.fileSize;
        if (fileSize != null) {
            stmt.bindLong(11, fileSize);
        }

        String uri = entity.uri;
        if (uri != null) {
            stmt.bindString(12, uri);
        }

        String type = entity.type;
        if (type != null) {
            stmt.bindString(13, type);
        }

        String b64Key = entity.b64Key;
        if (b64Key != null) {
            stmt.bindString(14, b64Key);
        }

        String token = entity.token;
        if (token != null) {
            stmt.bindString(15, token);
        }

        // The raw thumbnail bytes go into a BLOB; a null array leaves the column NULL.
        byte[] thumbnailBytes = entity.thumbnailBytes;
        if (thumbnailBytes != null) {
            stmt.bindBlob(16, thumbnailBytes);
        }
        // Bound unconditionally like the other primitives; an unset duration is stored as 0.
        stmt.bindLong(17, entity.durationMillis);

        String behalfOfUid = entity.behalfOfUid;
        if (behalfOfUid != null) {
            stmt.bindString(18, behalfOfUid);
        }

        // Dates are stored as getTime() milliseconds; for example, a Date 1500 ms after the epoch
        // is stored as 1500 and read back as new Date(1500).
        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(19, createdDate.getTime());
        }

        java.util.Date sentDate = entity.sentDate;
        if (sentDate != null) {
            stmt.bindLong(20, sentDate.getTime());
        }

        java.util.Date receivedDate = entity.receivedDate;
        if (receivedDate != null) {
            stmt.bindLong(21, receivedDate.getTime());
        }

        java.util.Date updatedDate = entity.updatedDate;
        if (updatedDate != null) {
            stmt.bindLong(22, updatedDate.getTime());
        }
    }

    @Override
    protected void attachEntity(DbAttachment entity) {
        // The superclass attaches the entity first (putting it in the identity scope); setting the
        // session afterwards lets getConversation load without throwing DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets rows be read from cursors where this table's columns do not start at
        // index 0, such as joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbAttachment readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so both read paths share
        // one column mapping.
        DbAttachment entity = new DbAttachment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbAttachment entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.guid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.requestId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Any nonzero value reads as true.
        entity.incoming = cursor.getShort(offset + 3) != 0;
        entity.conversationId = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        // The primitive columns are read without an isNull check because the table declares them
        // NOT NULL.
        entity.timestampSort = cursor.getLong(offset + 5);
        entity.messageStatus = cursor.getInt(offset + 6);
        entity.attachmentStatus = cursor.getInt(offset + 7);
        entity.localPath = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.fileName = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.fileSize = cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
        entity.uri = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.type = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.b64Key = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.token = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        // A NULL blob gives a null array rather than an empty one.
        entity.thumbnailBytes = cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15);
        entity.durationMillis = cursor.getInt(offset + 16);
        entity.behalfOfUid = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        // Each date goes through an isNull check before being rebuilt from its millisecond value,
        // so NULL stays null instead of becoming a Date at the epoch.
        entity.createdDate = cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18));
        entity.sentDate = cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19));
        entity.receivedDate = cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20));
        entity.updatedDate = cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbAttachment entity, long rowId) {
        // rowId is the key SQLite assigned; copying it into the entity lets later updates and
        // deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbAttachment entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows update() on existing rows; every column here can be rewritten.
        return true;
    }
}
