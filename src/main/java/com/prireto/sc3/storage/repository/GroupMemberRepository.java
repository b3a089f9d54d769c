package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbGroupMember;

/**
 * The members of groups.
 */
public interface GroupMemberRepository {

    /** Stores the member [uid] of the group, with its alias, role (its permissions) and status. */
    DbGroupMember createGroupMember(String groupUid, String uid, String alias, int role, int status);
}
