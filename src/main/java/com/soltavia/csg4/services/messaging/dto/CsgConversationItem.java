package com.soltavia.csg4.services.messaging.dto;

/**
 * A row of a conversation's message list.
 */
public interface CsgConversationItem {

    /** Unique in the list, and kept while the item stays in it. */
    long getId();
}
