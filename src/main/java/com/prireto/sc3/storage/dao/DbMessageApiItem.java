package com.prireto.sc3.storage.dao;

/**
 * A conversation item that travels through the messaging API: a message, an attachment or a key
 * exchange.
 */
public interface DbMessageApiItem extends DbConversationItem {

    /** The time the item sorts by, in milliseconds. */
    long getTimestampSort();

    /** For a group's item: the member who sent it; items that cannot have one ignore it. */
    default void setBehalfOfUid(String uid) {
    }
}
