package com.prireto.sc3.webservices.user.structs;

import com.google.gson.annotations.SerializedName;

/**
 * The user API's answer to a profile update: the profile it keeps for the account.
 */
public class UserAPIProfileResponse {
    public String uid;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    public String about;
}
