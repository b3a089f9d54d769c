package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbGroupMember;
import com.prireto.sc3.storage.dao.DbGroupMemberDao;

/**
 * Stores group members through their DAO.
 */
public class GroupMemberRepositoryImpl implements GroupMemberRepository {
    public final DbGroupMemberDao groupMemberDao;

    public GroupMemberRepositoryImpl(DbGroupMemberDao groupMemberDao) {
        this.groupMemberDao = groupMemberDao;
    }

    @Override
    public DbGroupMember createGroupMember(String groupUid, String uid, String alias, int role, int status) {
        DbGroupMember member = new DbGroupMember();
        member.groupUid = groupUid;
        member.memberUid = uid;
        member.alias = alias;
        member.permissions = role;
        member.status = status;
        groupMemberDao.insert(member);
        return member;
    }
}
