package com.prireto.sc3.webservices.user.requests;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.user.UserAPI;
import com.prireto.sc3.webservices.user.UserApiResponses;

/**
 * A request to the user API; its reply, or its failure, goes to [apiListener].
 */
public abstract class UserAPIRequest implements Response.Listener<Object>, Response.ErrorListener {
    public ApiRequest apiRequest;
    public UserAPI apiListener;
    /** Whether the server's certificate must be trusted for the request to go. */
    public boolean validateCertificate;

    public abstract void onError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    /** A failure without a reply: a timeout, or no connection to the server. */
    public void handleError(VolleyError error) {
        if (apiListener != null) {
            apiListener.onRequestFailed(error instanceof TimeoutError
                    ? UserApiResponses.Responses.ERROR_TIMEOUT : UserApiResponses.Responses.ERROR_CONNECTION_ERROR);
        }
    }
}
