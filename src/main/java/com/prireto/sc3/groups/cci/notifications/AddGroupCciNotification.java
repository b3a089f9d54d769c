package com.prireto.sc3.groups.cci.notifications;

import com.google.gson.annotations.SerializedName;
import com.prireto.sc3.groups.cci.requests.GroupMember;
import com.prireto.sc3.groups.cci.responses.AddGroupCciResponse;

/**
 * What the gateway tells the members of a group that someone else created: the group, with its members.
 */
public class AddGroupCciNotification extends AddGroupCciResponse {

    @SerializedName("members")
    private GroupMember[] members;

    public GroupMember[] getMembers() {
        return members;
    }
}
