package com.prireto.sc3.webservices.user.structs;

/**
 * The user API's answer to a reset-password request: a response code (E0108 …).
 */
public class UserAPIResetPasswordResponse {
    public String code;
}
