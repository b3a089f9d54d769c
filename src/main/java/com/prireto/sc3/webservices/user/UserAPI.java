package com.prireto.sc3.webservices.user;

import com.prireto.sc3.webservices.user.structs.UserAPIAccountResponse;
import com.prireto.sc3.webservices.user.structs.UserAPIResetPasswordResponse;

/**
 * What the user API's requests report to: each reply, or why none came.
 */
public interface UserAPI {

    void onResetPasswordResponse(UserAPIResetPasswordResponse response);

    void onAccountResponse(UserAPIAccountResponse response);

    /** A reply with no content. */
    void onEmptyResponse();

    /** No reply: the server was not reached, or did not answer in time. */
    void onRequestFailed(UserApiResponses.Responses failure);
}
