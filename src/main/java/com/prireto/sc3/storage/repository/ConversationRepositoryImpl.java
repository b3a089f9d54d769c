package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbConversation;
import com.prireto.sc3.storage.dao.DbConversationDao;
import com.prireto.sc3.utils.Utils;

/**
 * Stores conversations through their DAO.
 */
public class ConversationRepositoryImpl implements ConversationRepository {
    public final DbConversationDao conversationDao;

    public ConversationRepositoryImpl(final DbConversationDao conversationDao) {
        this.conversationDao = conversationDao;
    }

    @Override
    public synchronized void updateConversation(DbConversation conversation) {
        conversation.updatedDate = Utils.now();
        conversationDao.update(conversation);
    }

    @Override
    public synchronized DbConversation getConversation(Long contactId) {
        DbConversation conversation = conversationDao.queryBuilder()
                .where(DbConversationDao.Properties.ContactId.eq(contactId)).limit(1).unique();
        if (conversation == null) {
            conversation = new DbConversation();
            conversation.contactId = contactId;
            conversationDao.insert(conversation);
        }
        return conversation;
    }
}
