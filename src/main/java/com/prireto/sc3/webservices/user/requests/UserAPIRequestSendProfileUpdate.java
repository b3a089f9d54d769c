package com.prireto.sc3.webservices.user.requests;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltavia.csg4.api.UrlProvider;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.user.structs.UserAPIProfileResponse;
import com.prireto.sc3.webservices.user.structs.UserAPIProfileUpdate;

import java.net.URL;
import java.util.HashMap;

import org.koin.java.KoinJavaComponent;

/**
 * Send a profile update to the webservice
 *
 */
@Deprecated
public class UserAPIRequestSendProfileUpdate extends UserAPIRequest {

    /**
     * Constructor
     * @param profileUpdate    profile update data
     */
    public UserAPIRequestSendProfileUpdate(UserAPIProfileUpdate profileUpdate) {
        super();
        HashMap<String, String> pathParams = new HashMap<>();
        // The uid goes into the map handed to buildUrl along with the profile endpoint.
        pathParams.put("uid", profileUpdate.getUid());

        UrlProvider urlProvider = KoinJavaComponent.get(UrlProvider.class);
        URL url = ApiRequest.buildUrl(urlProvider.user.profile, pathParams);
        URL proxiedUrl = ApiRequest.proxyUrl(url);

        String json = NetworkFunctions.gson.toJson(profileUpdate);
        // The update is sent with PUT.
        apiRequest = new ApiRequest(Request.Method.PUT, proxiedUrl, url, json, this, this, ApiRequest.APIType.USER);
    }

    /**
     * Invoked when an error occurs
     */
    @Override
    public void onError(VolleyError volleyError) {
        // Errors are printed, and the listener is told that the request failed.
        volleyError.printStackTrace();
        handleError(volleyError);
    }

    /**
     * Invoked when data is returned from the API successfully
     * @param response  request data converted to a string (from JSON)
     */
    @Override
    public void onResponse(Object response) {
        String responseString = (String) response;
        // TextUtils.isEmpty is true for null as well as "", so neither reaches the parser.
        if (!TextUtils.isEmpty(responseString)) {
            //JSON parsing
            UserAPIProfileResponse data = null;
            try {
                data = NetworkFunctions.gson.fromJson(responseString, UserAPIProfileResponse.class);
            } catch (Exception e) {
                // Malformed JSON is rethrown unchecked.
                throw new RuntimeException("JSON Exception", e);
            }
        }
    }

}
