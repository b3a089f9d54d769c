package com.prireto.sc3.webservices.contact;

import com.google.gson.annotations.SerializedName;

/**
 * The contact API's answer for one alias: the UID of the account it names, null for none; its status,
 * 0 when the alias names no account it may give, with the error code that says why.
 */
public class ContactQueryResponseDto {
    public String uid;
    public int status;
    @SerializedName("error_code")
    public String errorCode;
}
