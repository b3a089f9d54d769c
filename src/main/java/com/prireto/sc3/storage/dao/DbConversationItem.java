package com.prireto.sc3.storage.dao;

/**
 * An item shown in a conversation: a message, an attachment, a key exchange or a call.
 */
public interface DbConversationItem {

    DbConversationItemType getItemType();

    DbConversation getConversation();

    Long getId();
}
