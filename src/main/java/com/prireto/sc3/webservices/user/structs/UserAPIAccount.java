package com.prireto.sc3.webservices.user.structs;

/**
 * The account's username, its e-mail address.
 */
public class UserAPIAccount {
    public final String username;

    public UserAPIAccount(String username) {
        this.username = username;
    }
}
