/*
 * Posts an account as JSON to a user-API URL and hands the parsed reply to apiListener, with this
 * object as both the success and the error callback of the request. A reply that carries an error
 * status is parsed like a successful one, so only failures with no reply at all reach handleError.
 */
package com.prireto.sc3.webservices.user.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.user.structs.UserAPIAccount;
import com.prireto.sc3.webservices.user.structs.UserAPIAccountResponse;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Signs an account in, or up, at the user API at the URL given; the reply, an error's too, goes to
 * the listener.
 */
public class UserAPIRequestAccount extends UserAPIRequest {

    public UserAPIRequestAccount(UserAPIAccount account, String accountUrl) {
        URL url = ApiRequest.buildUrl(accountUrl, new HashMap<>());
        String json = NetworkFunctions.gson.toJson(account);
        // Passing this twice makes onResponse and onErrorResponse, and so onError, the callbacks;
        // apiListener must be set before any reply arrives, since onResponse calls it directly.
        apiRequest = new ApiRequest(Request.Method.POST, ApiRequest.proxyUrl(url), url, json, this, this, ApiRequest.APIType.USER);
        validateCertificate = true;
    }

    @Override
    public void onError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            onResponse(new String(response.data, StandardCharsets.UTF_8));
        } else {
            handleError(error);
        }
    }

    @Override
    public void onResponse(Object response) {
        UserAPIAccountResponse data = NetworkFunctions.gson.fromJson((String) response, UserAPIAccountResponse.class);
        // An empty body makes Gson return null, which goes to onEmptyResponse instead of
        // onAccountResponse.
        if (data == null) {
            apiListener.onEmptyResponse();
        } else {
            apiListener.onAccountResponse(data);
        }
    }
}
