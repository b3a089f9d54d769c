package com.prireto.sc3.webservices.user.structs;

import com.google.gson.annotations.SerializedName;

/**
 * The profile of the account uid, as it is sent to the user API: its names and about text.
 */
public class UserAPIProfileUpdate {
    private final String uid;
    @SerializedName("first_name")
    private final String firstName;
    @SerializedName("last_name")
    private final String lastName;
    private final String about;

    public UserAPIProfileUpdate(String uid, String firstName, String lastName, String about) {
        this.uid = uid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.about = about;
    }

    public String getUid() {
        return uid;
    }
}
