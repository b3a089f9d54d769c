package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbGroupMember;

import java.util.Collection;

/**
 * The members of groups.
 */
public interface GroupMemberRepository {

    /** Stores the member [uid] of the group, with its alias, role (its permissions) and status. */
    DbGroupMember createGroupMember(String groupUid, String uid, String alias, int role, int status);

    Collection<DbGroupMember> getMembers(String groupUid);

    /** Stores the member [uid] of the group with its nickname, status and permission, as a new member or over the one stored. */
    UpsertResult upsert(String groupUid, String uid, String nickname, int status, int permission);

    void update(DbGroupMember member);

    /** What an upsert did: {@link #INSERTED}, {@link #UPDATED}, or {@link #UNCHANGED} when the member was stored as it is. */
    class UpsertResult {
        public static final int UNCHANGED = 0;
        public static final int INSERTED = 1;
        public static final int UPDATED = 2;

        public final DbGroupMember member;
        public final int changeType;

        public UpsertResult(DbGroupMember member, int changeType) {
            this.member = member;
            this.changeType = changeType;
        }
    }
}
