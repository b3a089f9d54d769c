package com.prireto.sc3.groups.cci.requests;

import com.prireto.sc3.groups.cci.CciAction;

/**
 * Asks the gateway for the members of a group.
 */
public class ListMembersCciRequest extends BaseCciRequest {

    public ListMembersCciRequest(String groupUid) {
        super(CciAction.LIST_MEMBERS, groupUid);
    }
}
