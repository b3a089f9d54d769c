package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_GROUP_MEMBER: one member of a group, with the rights the group gives it.
 */
public class DbGroupMember {
    /** The status of a member that is in the group. */
    public static final int STATUS_ACTIVE = 0;

    public Long id;
    public String groupUid;
    public String memberUid;
    public String alias;
    /** A {@link com.prireto.sc3.groups.GroupPermissionEnum} code. */
    public int permissions;
    public int status;

    public DbGroupMember() {
    }
}
