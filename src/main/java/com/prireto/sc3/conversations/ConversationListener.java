package com.prireto.sc3.conversations;

/**
 * Hears of the conversations that received messages change.
 */
public interface ConversationListener {

    void onConversationUpdated(Long conversationId);
}
