package com.prireto.sc3.webservices.user.structs;

/**
 * The user API's answer to a sign-in or sign-up: a response code and, on success, the account's UID.
 */
public class UserAPIAccountResponse {
    public String code;
    public String uid;
}
