package com.prireto.sc3.storage.dao;

import java.util.Date;

/**
 * Entity mapped to table DB_CONVERSATION.
 */
public class DbConversation {

    public Long id;
    /** The contact or group the conversation is with. */
    public Long contactId;
    /** A hidden conversation is left out of the conversation list. */
    public boolean hidden;
    /** When an item was last added to the conversation. */
    public Date updatedDate;

    public DbConversation() {
    }
}
