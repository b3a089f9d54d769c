package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;

/**
 * What the gateway tells of a group's changed members: who changed them, each member changed, and
 * those it could not change.
 */
public class EditMembersCciResponse extends BaseCciResponse {

    @SerializedName("sender_uid")
    private String senderUid;

    @SerializedName("members")
    private CciMember[] members;

    @SerializedName("failed_members")
    private FailedMember[] failedMembers;

    public String getSenderUid() {
        return senderUid;
    }

    public CciMember[] getMembers() {
        return members;
    }

    public FailedMember[] getFailedMembers() {
        return failedMembers;
    }
}
