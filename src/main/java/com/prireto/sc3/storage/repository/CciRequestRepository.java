package com.prireto.sc3.storage.repository;

import com.prireto.sc3.groups.cci.requests.EditMembersCciRequest;
import com.prireto.sc3.groups.cci.requests.ListMembersCciRequest;

/**
 * The group requests sent to the CCI gateway, kept until their replies come.
 */
public interface CciRequestRepository {

    void saveEditMembersRequest(EditMembersCciRequest request);

    void saveListMembersRequest(ListMembersCciRequest request);
}
