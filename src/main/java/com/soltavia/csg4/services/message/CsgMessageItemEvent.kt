package com.soltavia.csg4.services.message

/**
 * What happened to a conversation item in the store.
 */
enum class CsgMessageItemEvent {
    MESSAGE_ITEM_CREATED,
    MESSAGE_ITEM_UPDATED,
    ALL_MESSAGES_DELETED,
}
