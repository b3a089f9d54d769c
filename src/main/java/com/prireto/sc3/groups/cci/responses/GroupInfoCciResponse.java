package com.prireto.sc3.groups.cci.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's reply with what it keeps of a group: its description.
 */
public class GroupInfoCciResponse extends BaseCciResponse {

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
