package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_ECS_NOTIFICATION: a notice shown in a group's conversation of what
 * happened to the group or one of its members.
 */
public class DbEcsNotification {

    public Long id;
    public Long conversationId;
    /** The group the notice is about. */
    public Long contactId;
    /** A {@link DbEcsNotificationType} code. */
    public int notificationType;
    /** The member the notice is about. */
    public String relatedUserUid;
    public String ecsUserUid;
    /** The time the notice sorts by, in milliseconds. */
    public Long timestampSort;

    public DbEcsNotification() {
    }
}
