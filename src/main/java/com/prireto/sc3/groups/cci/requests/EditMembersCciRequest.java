package com.prireto.sc3.groups.cci.requests;

import com.google.gson.annotations.SerializedName;
import com.prireto.sc3.groups.cci.CciAction;

/**
 * Asks the gateway to add, change or remove the members of a group.
 */
public class EditMembersCciRequest extends BaseCciRequest {

    @SerializedName("members")
    private final GroupMember[] members;

    public EditMembersCciRequest(String groupUid, GroupMember[] members) {
        super(CciAction.EDIT_MEMBERS, groupUid);
        this.members = members;
    }

    public GroupMember[] getMembers() {
        return members;
    }
}
