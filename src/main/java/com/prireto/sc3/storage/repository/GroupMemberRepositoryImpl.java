/*
 * Stores one row per member of a group, keyed by the group UID and member UID together. upsert
 * finds that row and then inserts it, overwrites it or leaves it, reporting which.
 * createGroupMember and update are the plain writes it uses.
 */
package com.prireto.sc3.storage.repository;

import com.prireto.sc3.storage.dao.DbGroupMember;
import com.prireto.sc3.storage.dao.DbGroupMemberDao;

import java.util.Collection;
import java.util.Objects;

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
        // The role argument is stored as the permissions field.
        member.permissions = role;
        member.status = status;
        groupMemberDao.insert(member);
        return member;
    }

    @Override
    public Collection<DbGroupMember> getMembers(String groupUid) {
        // Gives every member row of the group, or an empty list when the group has none.
        return groupMemberDao.queryBuilder().where(DbGroupMemberDao.Properties.GroupUid.eq(groupUid)).list();
    }

    @Override
    public synchronized UpsertResult upsert(String groupUid, String uid, String nickname, int status, int permission) {
        // synchronized keeps the lookup and the write one step across upsert calls on this
        // instance.
        DbGroupMember member = groupMemberDao.queryBuilder()
                .where(DbGroupMemberDao.Properties.GroupUid.eq(groupUid), DbGroupMemberDao.Properties.MemberUid.eq(uid))
                .limit(1).unique();
        if (member == null) {
            // For a new member, nickname becomes the alias and permission becomes the role, passed
            // in createGroupMember's order with role before status.
            return new UpsertResult(createGroupMember(groupUid, uid, nickname, permission, status), UpsertResult.INSERTED);
        }
        // Objects.equals lets a null stored alias match a null nickname. A stored ("Ann", 1, 3)
        // checked against ("Ann", 1, 3) writes nothing and reports UNCHANGED. Against ("Ann", 2,
        // 3), all three fields are overwritten and UPDATED is reported.
        if (Objects.equals(member.alias, nickname) && member.status == status && member.permissions == permission) {
            return new UpsertResult(member, UpsertResult.UNCHANGED);
        }
        member.alias = nickname;
        member.status = status;
        member.permissions = permission;
        update(member);
        return new UpsertResult(member, UpsertResult.UPDATED);
    }

    @Override
    public void update(DbGroupMember member) {
        groupMemberDao.update(member);
    }
}
