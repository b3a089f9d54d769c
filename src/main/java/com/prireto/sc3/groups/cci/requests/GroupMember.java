package com.prireto.sc3.groups.cci.requests;

import com.google.gson.annotations.SerializedName;

/**
 * A member named in a CCI request: its UID and alias, its role (a
 * {@link com.prireto.sc3.groups.GroupPermissionEnum} code) and its status.
 */
public class GroupMember {

    @SerializedName("uid")
    private final String uid;

    @SerializedName("alias")
    private final String alias;

    @SerializedName("role")
    private final int role;

    @SerializedName("status")
    public int status;

    public GroupMember(String uid, String alias, int role, int status) {
        this.uid = uid;
        this.alias = alias;
        this.role = role;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public String getAlias() {
        return alias;
    }

    public int getRole() {
        return role;
    }
}
