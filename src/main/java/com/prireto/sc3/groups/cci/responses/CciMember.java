package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a group as the gateway's replies and notices name it: its UID and nickname, its status
 * and permission (a {@link com.prireto.sc3.groups.GroupPermissionEnum} code), and in a notice of
 * changed members what became of it: "added", "edited" or "removed".
 */
public class CciMember {

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("status")
    private int status;

    @SerializedName("permission")
    private int permission;

    @SerializedName("action")
    private String action;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public int getPermission() {
        return permission;
    }

    public String getAction() {
        return action;
    }
}
