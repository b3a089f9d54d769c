package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A member that a CCI request could not add, with the reason the gateway gives.
 */
public class FailedMember {

    @SerializedName("uid")
    private String uid;

    @SerializedName("reason")
    private String reason;

    public String getUid() {
        return uid;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "FailedMember{uid='" + uid + "', reason='" + reason + "'}";
    }
}
