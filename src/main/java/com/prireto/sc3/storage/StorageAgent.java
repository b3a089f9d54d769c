/*
 * Builds the app's repositories over the DAO session that DBManager holds, so every repository
 * works on the same open database. The conversation repository is made first and the same instance
 * goes to the item repository and to the factory, so both share it. The constructor reads
 * DBManager.daoSession only once. A StorageAgent therefore keeps the session that was current when
 * it was built.
 */
package com.prireto.sc3.storage;

import com.prireto.sc3.storage.dao.DaoSession;
import com.prireto.sc3.storage.repository.CciRequestRepository;
import com.prireto.sc3.storage.repository.CciRequestRepositoryImpl;
import com.prireto.sc3.storage.repository.ContactRepository;
import com.prireto.sc3.storage.repository.ContactRepositoryImpl;
import com.prireto.sc3.storage.repository.ConversationItemRepository;
import com.prireto.sc3.storage.repository.ConversationItemRepositoryImpl;
import com.prireto.sc3.storage.repository.ConversationRepository;
import com.prireto.sc3.storage.repository.ConversationRepositoryImpl;
import com.prireto.sc3.storage.repository.RepositoryFactory;
import com.prireto.sc3.storage.repository.RepositoryFactoryImpl;
import com.soltavia.csg4.services.database.DBManager;

/**
 * The repositories of the open database. Made once the database is open.
 */
public class StorageAgent {
    /**
     * The session captured at construction; reassigning DBManager.daoSession later does not reach
     * this agent or its repositories.
     */
    public final DaoSession daoSession;
    public final RepositoryFactory repositoryFactory;
    private final ConversationRepository conversationRepository;
    private final ConversationItemRepository conversationItemRepository;
    private final ContactRepository contactRepository;
    private final CciRequestRepository cciRequestRepository;

    public StorageAgent() {
        daoSession = DBManager.daoSession;
        // Must come before the item repository and the factory, because both take this instance as
        // an argument.
        conversationRepository = new ConversationRepositoryImpl(daoSession.dbConversationDao);
        // Reads items from four DAOs (calls, attachments, messages, key exchanges) and gets the
        // conversation repository built just above.
        conversationItemRepository = new ConversationItemRepositoryImpl(conversationRepository, daoSession.dbCallDao,
                daoSession.dbAttachmentDao, daoSession.dbMessageDao, daoSession.dbKeyExchangeDao);
        // Unlike the others, this repository gets the whole session, not a single DAO.
        contactRepository = new ContactRepositoryImpl(daoSession);
        cciRequestRepository = new CciRequestRepositoryImpl(daoSession.dbCciRequestDao);
        // The factory shares the conversation repository instance created above, so it does not
        // create a second one.
        repositoryFactory = new RepositoryFactoryImpl(daoSession, conversationRepository);
    }

    /**
     * Each getter returns the single instance built in the constructor; repeated calls yield the
     * same object.
     */
    public ConversationRepository getConversationRepository() {
        return conversationRepository;
    }

    public ContactRepository getContactRepository() {
        return contactRepository;
    }

    public ConversationItemRepository getConversationItemRepository() {
        return conversationItemRepository;
    }

    public CciRequestRepository getCciRequestRepository() {
        return cciRequestRepository;
    }
}
