package com.prireto.sc3.webservices.user.structs;

/**
 * The address that the reset e-mail goes to.
 */
public class UserAPIResetPassword {
    public final String email;

    public UserAPIResetPassword(String email) {
        this.email = email;
    }
}
