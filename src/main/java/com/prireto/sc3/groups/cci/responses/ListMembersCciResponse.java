package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's reply to a request for the members of a group: all its members.
 */
public class ListMembersCciResponse extends BaseCciResponse {

    @SerializedName("members")
    private CciMember[] members;

    public CciMember[] getMembers() {
        return members;
    }
}
