/*
 * Gives one open database a DAO for each of its thirteen tables. Each DAO works on a per-session
 * copy of the DaoConfig that DaoMaster registered. Identity scopes (entity caches) therefore
 * belong to this session and are not shared with other sessions on the same master. The
 * constructor runs in a fixed order: clone and scope the configs, build the DAOs from them, then
 * map each entity class to its DAO. That mapping lets AbstractDaoSession's generic methods find
 * the DAO from an entity's class. Each DAO also receives this session, which it hands to the
 * entities it loads so they can resolve their relations. clear() empties every cache at once.
 */
package com.prireto.sc3.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one open database, with their identity scopes (entity caches).
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These copies are kept as fields so that clear() can reach each DAO's identity scope after
     * construction.
     */
    private final DaoConfig dbMessageDaoConfig;
    private final DaoConfig dbAttachmentDaoConfig;
    private final DaoConfig dbKeyExchangeDaoConfig;
    private final DaoConfig dbCallDaoConfig;
    private final DaoConfig dbConversationDaoConfig;
    private final DaoConfig dbContactDaoConfig;
    private final DaoConfig dbContactProfileCardDaoConfig;
    private final DaoConfig dbGroupMemberDaoConfig;
    private final DaoConfig dbPbxExtensionDaoConfig;
    private final DaoConfig dbContactProfilePictureDaoConfig;
    private final DaoConfig dbUserDetailsDaoConfig;
    private final DaoConfig dbCciRequestDaoConfig;
    private final DaoConfig dbEcsNotificationDaoConfig;

    public final DbMessageDao dbMessageDao;
    public final DbAttachmentDao dbAttachmentDao;
    public final DbKeyExchangeDao dbKeyExchangeDao;
    public final DbCallDao dbCallDao;
    public final DbConversationDao dbConversationDao;
    public final DbContactDao dbContactDao;
    public final DbContactProfileCardDao dbContactProfileCardDao;
    public final DbGroupMemberDao dbGroupMemberDao;
    public final DbPbxExtensionDao dbPbxExtensionDao;
    public final DbContactProfilePictureDao dbContactProfilePictureDao;
    public final DbUserDetailsDao userDetailsDao;
    public final DbCciRequestDao dbCciRequestDao;
    public final DbEcsNotificationDao dbEcsNotificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // AbstractDaoSession keeps the database for its generic insert, update, load and delete
        // methods.
        super(db);

        // The clone keeps the identity scope created next private to this session; without it,
        // sessions from one DaoMaster would share caches. A class missing from daoConfigMap makes
        // get return null and this line throw.
        dbMessageDaoConfig = daoConfigMap.get(DbMessageDao.class).clone();
        dbMessageDaoConfig.initIdentityScope(type);

        dbAttachmentDaoConfig = daoConfigMap.get(DbAttachmentDao.class).clone();
        dbAttachmentDaoConfig.initIdentityScope(type);

        dbKeyExchangeDaoConfig = daoConfigMap.get(DbKeyExchangeDao.class).clone();
        dbKeyExchangeDaoConfig.initIdentityScope(type);

        dbCallDaoConfig = daoConfigMap.get(DbCallDao.class).clone();
        dbCallDaoConfig.initIdentityScope(type);

        dbConversationDaoConfig = daoConfigMap.get(DbConversationDao.class).clone();
        dbConversationDaoConfig.initIdentityScope(type);

        dbContactDaoConfig = daoConfigMap.get(DbContactDao.class).clone();
        dbContactDaoConfig.initIdentityScope(type);

        dbContactProfileCardDaoConfig = daoConfigMap.get(DbContactProfileCardDao.class).clone();
        dbContactProfileCardDaoConfig.initIdentityScope(type);

        dbGroupMemberDaoConfig = daoConfigMap.get(DbGroupMemberDao.class).clone();
        dbGroupMemberDaoConfig.initIdentityScope(type);

        dbPbxExtensionDaoConfig = daoConfigMap.get(DbPbxExtensionDao.class).clone();
        dbPbxExtensionDaoConfig.initIdentityScope(type);

        dbContactProfilePictureDaoConfig = daoConfigMap.get(DbContactProfilePictureDao.class).clone();
        dbContactProfilePictureDaoConfig.initIdentityScope(type);

        dbUserDetailsDaoConfig = daoConfigMap.get(DbUserDetailsDao.class).clone();
        dbUserDetailsDaoConfig.initIdentityScope(type);

        dbCciRequestDaoConfig = daoConfigMap.get(DbCciRequestDao.class).clone();
        dbCciRequestDaoConfig.initIdentityScope(type);

        dbEcsNotificationDaoConfig = daoConfigMap.get(DbEcsNotificationDao.class).clone();
        dbEcsNotificationDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are scoped. Each DAO gets this session,
        // which its attachEntity passes to loaded entities so they can resolve relations lazily.
        dbMessageDao = new DbMessageDao(dbMessageDaoConfig, this);
        dbAttachmentDao = new DbAttachmentDao(dbAttachmentDaoConfig, this);
        dbKeyExchangeDao = new DbKeyExchangeDao(dbKeyExchangeDaoConfig, this);
        dbCallDao = new DbCallDao(dbCallDaoConfig, this);
        dbConversationDao = new DbConversationDao(dbConversationDaoConfig, this);
        dbContactDao = new DbContactDao(dbContactDaoConfig, this);
        dbContactProfileCardDao = new DbContactProfileCardDao(dbContactProfileCardDaoConfig, this);
        dbGroupMemberDao = new DbGroupMemberDao(dbGroupMemberDaoConfig, this);
        dbPbxExtensionDao = new DbPbxExtensionDao(dbPbxExtensionDaoConfig, this);
        dbContactProfilePictureDao = new DbContactProfilePictureDao(dbContactProfilePictureDaoConfig, this);
        userDetailsDao = new DbUserDetailsDao(dbUserDetailsDaoConfig, this);
        dbCciRequestDao = new DbCciRequestDao(dbCciRequestDaoConfig, this);
        dbEcsNotificationDao = new DbEcsNotificationDao(dbEcsNotificationDaoConfig, this);

        // Maps each entity class to its DAO, so AbstractDaoSession's generic methods, given for
        // example a DbCall, reach dbCallDao.
        registerDao(DbMessage.class, dbMessageDao);
        registerDao(DbAttachment.class, dbAttachmentDao);
        registerDao(DbKeyExchange.class, dbKeyExchangeDao);
        registerDao(DbCall.class, dbCallDao);
        registerDao(DbConversation.class, dbConversationDao);
        registerDao(DbContact.class, dbContactDao);
        registerDao(DbContactProfileCard.class, dbContactProfileCardDao);
        registerDao(DbGroupMember.class, dbGroupMemberDao);
        registerDao(DbPbxExtension.class, dbPbxExtensionDao);
        registerDao(DbContactProfilePicture.class, dbContactProfilePictureDao);
        registerDao(DbUserDetails.class, userDetailsDao);
        registerDao(DbCciRequest.class, dbCciRequestDao);
        registerDao(DbEcsNotification.class, dbEcsNotificationDao);
    }

    /** Empties the identity scopes: later loads read the rows again. */
    public void clear() {
        // Objects already handed out are left as they are; only the caches are emptied, so the
        // next load of the same key builds a new object.
        dbMessageDaoConfig.getIdentityScope().clear();
        dbAttachmentDaoConfig.getIdentityScope().clear();
        dbKeyExchangeDaoConfig.getIdentityScope().clear();
        dbCallDaoConfig.getIdentityScope().clear();
        dbConversationDaoConfig.getIdentityScope().clear();
        dbContactDaoConfig.getIdentityScope().clear();
        dbContactProfileCardDaoConfig.getIdentityScope().clear();
        dbGroupMemberDaoConfig.getIdentityScope().clear();
        dbPbxExtensionDaoConfig.getIdentityScope().clear();
        dbContactProfilePictureDaoConfig.getIdentityScope().clear();
        dbUserDetailsDaoConfig.getIdentityScope().clear();
        dbCciRequestDaoConfig.getIdentityScope().clear();
        dbEcsNotificationDaoConfig.getIdentityScope().clear();
    }
}
