package com.prireto.sc3.storage.repository;

import com.prireto.sc3.groups.cci.requests.EditMembersCciRequest;
import com.prireto.sc3.groups.cci.requests.GroupMember;
import com.prireto.sc3.groups.cci.requests.ListMembersCciRequest;
import com.prireto.sc3.storage.dao.DbCciRequest;

import java.util.List;

/**
 * The group requests sent to the CCI gateway, kept until their replies come.
 */
public interface CciRequestRepository {

    void saveEditMembersRequest(EditMembersCciRequest request);

    void saveListMembersRequest(ListMembersCciRequest request);

    /** The stored request with this req_id; null when there is none. */
    DbCciRequest findByTransactionId(String requestId);

    /** The members that the stored request with this req_id names; empty when it names none. */
    List<GroupMember> getRequestMembers(String requestId);

    void deleteByTransactionId(String requestId);
}
