/*
 * Converts DbGroupMember objects to and from rows of the DB_GROUP_MEMBER table for greenDAO.
 * createTable, the Properties ordinals, the bind indexes in bindValues and the cursor offsets in
 * readEntity all follow one column order, from id to status, and must change together. The uid and
 * alias strings may be NULL, while permissions and status are primitives in NOT NULL columns. A
 * member inserted with a null id gets its row id written back by updateKeyAfterInsert.
 */
package com.prireto.sc3.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DB_GROUP_MEMBER.
 */
public class DbGroupMemberDao extends AbstractDao<DbGroupMember, Long> {

    public static final String TABLENAME = "DB_GROUP_MEMBER";

    /**
     * Properties of entity DbGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupUid = new Property(1, String.class, "groupUid", false, "GROUP_UID");
        public final static Property MemberUid = new Property(2, String.class, "memberUid", false, "MEMBER_UID");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        /**
         * Permissions and Status are int.class, matching primitive fields and NOT NULL columns,
         * unlike the nullable Long and String properties.
         */
        public final static Property Permissions = new Property(4, int.class, "permissions", false, "PERMISSIONS");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
    }

    public DbGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so creating an existing table does nothing rather
        // than raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_GROUP_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_UID' TEXT ," + // 1: groupUid
                "'MEMBER_UID' TEXT ," + // 2: memberUid
                "'ALIAS' TEXT ," + // 3: alias
                "'PERMISSIONS' INTEGER NOT NULL ," + // 4: permissions
                "'STATUS' INTEGER NOT NULL);"); // 5: status
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbGroupMember entity) {
        // Clearing first keeps a null string here from carrying over the previous entity's
        // binding; unbound parameters are stored as NULL.
        stmt.clearBindings();

        Long id = entity.id;
        // Left unbound when null so SQLite assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupUid = entity.groupUid;
        if (groupUid != null) {
            stmt.bindString(2, groupUid);
        }

        String memberUid = entity.memberUid;
        if (memberUid != null) {
            stmt.bindString(3, memberUid);
        }

        String alias = entity.alias;
        if (alias != null) {
            stmt.bindString(4, alias);
        }
        // Indexes are ordinal plus one, as SQLite parameters start at 1: Permissions has ordinal 4
        // and binds at 5, Status binds at 6.
        stmt.bindLong(5, entity.permissions);
        stmt.bindLong(6, entity.status);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DbGroupMember readEntity(Cursor cursor, int offset) {
        DbGroupMember entity = new DbGroupMember();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbGroupMember entity, int offset) {
        // Offset is where this entity's columns start in the cursor; each column is read at offset
        // plus its ordinal.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.groupUid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.memberUid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.alias = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // Read without isNull, as both columns are NOT NULL.
        entity.permissions = cursor.getInt(offset + 4);
        entity.status = cursor.getInt(offset + 5);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbGroupMember entity, long rowId) {
        // Stores the row id SQLite chose on the entity.
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DbGroupMember entity) {
        // Null-safe: a null entity yields a null key.
        return entity != null ? entity.id : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO write the inserted row id back onto the entity.
        return true;
    }
}
