package com.prireto.sc3.storage.dao;

/**
 * Entity mapped to table DB_GROUP_MEMBER: one member of a group, with the rights the group gives it.
 */
public class DbGroupMember {
    public Long id;
    public String groupUid;
    public String memberUid;
    public String alias;
    /** A {@link com.prireto.sc3.groups.GroupPermissionEnum} code. */
    public int permissions;
    /** The server's status for the member; above 0 while it is in the group. */
    public int status;

    public DbGroupMember() {
    }
}
