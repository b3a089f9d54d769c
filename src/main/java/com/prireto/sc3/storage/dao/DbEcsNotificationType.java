package com.prireto.sc3.storage.dao;

/**
 * What a group notice tells of; the code is what the NOTIFICATION_TYPE column holds.
 */
public enum DbEcsNotificationType {
    GROUP_CREATED(0),
    GROUP_DELETED(1),
    USER_ADDED(2),
    USER_REMOVED(3),
    USER_LEFT(4),
    USER_PROMOTED(5),
    USER_DEMOTED(6);

    private final int code;

    DbEcsNotificationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
