package com.prireto.sc3.storage.dao;

/**
 * What a group notification of a conversation tells.
 */
public enum DbEcsNotificationType {
    GROUP_CREATED,
    USER_ADDED,
    USER_REMOVED,
    USER_LEFT,
    USER_PROMOTED,
    USER_DEMOTED
}
