package com.prireto.sc3.groups.cci.requests;

import com.google.gson.annotations.SerializedName;
import com.prireto.sc3.groups.cci.CciAction;

import java.util.UUID;

/**
 * Common fields of CCI requests, written by Gson with the keys of the replies: each request has its
 * own req_id, which its reply carries back.
 */
public abstract class BaseCciRequest {

    @SerializedName("version")
    private final int version = 1;

    @SerializedName("req_id")
    private final String requestId = UUID.randomUUID().toString();

    @SerializedName("action")
    private final CciAction action;

    @SerializedName("group_suid")
    private final String groupUid;

    protected BaseCciRequest(CciAction action, String groupUid) {
        this.action = action;
        this.groupUid = groupUid;
    }

    public String getRequestId() {
        return requestId;
    }

    public CciAction getAction() {
        return action;
    }

    public String getGroupUid() {
        return groupUid;
    }
}
