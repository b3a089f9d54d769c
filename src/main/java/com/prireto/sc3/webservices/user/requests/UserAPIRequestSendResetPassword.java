/*
 * Posts a password-reset request to a server whose address the caller supplies, and passes the
 * reply to the listener. Success and error bodies both go through handleResponse, which parses
 * them and chooses between onResetPasswordResponse and onEmptyResponse. Only an error without a
 * body goes to the inherited handleError.
 */
package com.prireto.sc3.webservices.user.requests;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltavia.csg4.api.BasicUrlProvider;
import com.google.gson.JsonParseException;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.user.structs.UserAPIResetPassword;
import com.prireto.sc3.webservices.user.structs.UserAPIResetPasswordResponse;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;

@Deprecated
public class UserAPIRequestSendResetPassword extends UserAPIRequest {

    public UserAPIRequestSendResetPassword(UserAPIResetPassword user, String baseUrl) {
        super();
        HashMap<String, String> pathParams = new HashMap<>();

        // The URL comes from a provider built on the caller's baseUrl rather than the injected
        // UrlProvider, so the target server is chosen per call.
        BasicUrlProvider urlProvider = new BasicUrlProvider(baseUrl);
        URL url = ApiRequest.buildUrl(urlProvider.user.resetPassword, pathParams);
        URL proxiedUrl = ApiRequest.proxyUrl(url);

        String json = NetworkFunctions.gson.toJson(user);
        apiRequest = new ApiRequest(Request.Method.POST, proxiedUrl, url, json, this, this, ApiRequest.APIType.USER);
        validateCertificate = true;
    }

    @Override
    public void onError(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if(response != null) {
                // The error body is decoded as UTF-8 and parsed like a normal reply, so a server
                // error carrying JSON can still reach onResetPasswordResponse.
                String data = new String(response.data, "utf-8");

                Logger.debug(this.getClass(), "[RESET PASS] Reset pass ERROR response received"+data);
                handleResponse(data);
            }else{
                handleError(error);
            }
        }catch (UnsupportedEncodingException e) {
            Logger.error(this.getClass(), "[RESET PASS] Unsupported encoding in ERROR response", e);
        }
    }

    @Override
    public void onResponse(Object response) {
        String responseString = (String) response;
        if (!TextUtils.isEmpty(responseString)) {
            handleResponse(responseString);
        } else {
            // An empty or null body is told to the listener as an empty response.
            Logger.debug(this.getClass(), "[RESET PASS] Reset pass empty response");
            apiListener.onEmptyResponse();
        }
    }

    /**
     * Gson returns null for empty input, so a body with no JSON content ends in onEmptyResponse
     * rather than onResetPasswordResponse.
     */
    public final void handleResponse(String response){
        try {
            UserAPIResetPasswordResponse data = NetworkFunctions.gson.fromJson(response, UserAPIResetPasswordResponse.class);

            // Without a listener the parsed result is only logged and dropped.
            if (apiListener != null) {
                Logger.debug(this.getClass(), "[RESET PASS] Reset pass response received, notifying listener...");

                if (data == null) {
                    apiListener.onEmptyResponse();
                } else {
                    apiListener.onResetPasswordResponse(data);
                }
            } else {
                Logger.debug(this.getClass(), "[RESET PASS] Reset pass response received, but there is no listener");
            }

        }catch(JsonParseException e){
            // Malformed JSON is logged and reported as an empty response; this catch must precede
            // the general Exception one because JsonParseException is a subclass of it.
            Logger.error(this.getClass(), "[RESET PASS] JSON parsing error", e);
            apiListener.onEmptyResponse();
        }catch (Exception e) {
            // Any other failure is logged with the raw body and rethrown as a RuntimeException.
            Logger.error(this.getClass(), "Data: " + response, e);
            throw new RuntimeException("JSON Exception", e);
        }
    }

}
