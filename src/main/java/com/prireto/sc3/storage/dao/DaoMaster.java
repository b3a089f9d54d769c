/*
 * Defines schema version 1 for the storage database and knows the thirteen DAO classes of that
 * schema. createAllTables runs each DAO's own CREATE TABLE statement. OpenHelper calls it when the
 * database file is first created. The constructor registers every DAO class, which puts a
 * DaoConfig for it into daoConfigMap. newSession hands that map to a DaoSession, which clones one
 * config per DAO. A DaoMaster is therefore built on an open SQLiteDatabase before any session is
 * made from it.
 */
package com.prireto.sc3.storage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes SQLiteOpenHelper
     * call onUpgrade, which OpenHelper leaves to its subclasses because it stays abstract.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO builds its own table from its static createTable; a table added to the schema
        // needs a line here and a registerDaoClass line below.
        DbMessageDao.createTable(db, ifNotExists);
        DbAttachmentDao.createTable(db, ifNotExists);
        DbKeyExchangeDao.createTable(db, ifNotExists);
        DbCallDao.createTable(db, ifNotExists);
        DbConversationDao.createTable(db, ifNotExists);
        DbContactDao.createTable(db, ifNotExists);
        DbContactProfileCardDao.createTable(db, ifNotExists);
        DbGroupMemberDao.createTable(db, ifNotExists);
        DbPbxExtensionDao.createTable(db, ifNotExists);
        DbContactProfilePictureDao.createTable(db, ifNotExists);
        DbUserDetailsDao.createTable(db, ifNotExists);
        DbCciRequestDao.createTable(db, ifNotExists);
        DbEcsNotificationDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no version yet; false means CREATE TABLE
            // without IF NOT EXISTS, so an existing table would make it fail.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession looks up must be registered here; an unregistered class gives
        // a null map entry and the session constructor fails on clone().
        registerDaoClass(DbMessageDao.class);
        registerDaoClass(DbAttachmentDao.class);
        registerDaoClass(DbKeyExchangeDao.class);
        registerDaoClass(DbCallDao.class);
        registerDaoClass(DbConversationDao.class);
        registerDaoClass(DbContactDao.class);
        registerDaoClass(DbContactProfileCardDao.class);
        registerDaoClass(DbGroupMemberDao.class);
        registerDaoClass(DbPbxExtensionDao.class);
        registerDaoClass(DbContactProfilePictureDao.class);
        registerDaoClass(DbUserDetailsDao.class);
        registerDaoClass(DbCciRequestDao.class);
        registerDaoClass(DbEcsNotificationDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
