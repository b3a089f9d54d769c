/*
 * The kinds of item a conversation shows, as DbConversationItem.getItemType reports.
 */
package com.prireto.sc3.storage.dao;

public enum DbConversationItemType {
    MESSAGE,
    ATTACHMENT,
    CALL,
    KEY_EXCHANGE
}
