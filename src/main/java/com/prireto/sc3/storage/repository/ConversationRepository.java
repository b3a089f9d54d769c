package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbConversation;

public interface ConversationRepository {

    /** Stores the conversation as one that has just had an item added. */
    void updateConversation(DbConversation conversation);

    /** The conversation with the contact; an empty one is stored for a contact that has none. */
    DbConversation getConversation(Long contactId);
}
