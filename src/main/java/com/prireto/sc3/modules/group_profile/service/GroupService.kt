package com.prireto.sc3.modules.group_profile.service

import com.prireto.sc3.groups.GroupPermissionEnum
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbGroupMemberDao
import com.soltavia.csg4.services.group.CsgGroupCreationEvent
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The members of the groups of the open database.
 */
class GroupService : KoinComponent {

    val storageAgent: StorageAgent get() = get()

    /** Hear how each group that the user asked to create came out. */
    val groupCreationListeners = CopyOnWriteArrayList<(CsgGroupCreationEvent) -> Unit>()

    fun onGroupCreationEvent(event: CsgGroupCreationEvent) = groupCreationListeners.forEach { it(event) }

    /**
     * The member [memberUid] of the group stored as contact [groupContactId]; null when it is not a
     * member, or, with [activeOnly], no longer one.
     */
    fun getMember(groupContactId: String, memberUid: String?, activeOnly: Boolean): CsgGroupMemberDTO? {
        val group = groupContactId.trim().toLongOrNull()?.let { storageAgent.contactRepository.getContactById(it) } ?: return null
        val member = storageAgent.daoSession.dbGroupMemberDao.queryBuilder()
            .where(DbGroupMemberDao.Properties.GroupUid.eq(group.uid), DbGroupMemberDao.Properties.MemberUid.eq(memberUid))
            .limit(1).unique() ?: return null
        // The server's status: 1 in the group, 2 its creator; 0 once the member left.
        if (activeOnly && member.status <= 0) return null
        return CsgGroupMemberDTO(member.memberUid, member.permissions == GroupPermissionEnum.PROMOTED.code)
    }
}
