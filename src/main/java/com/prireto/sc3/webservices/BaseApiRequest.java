package com.prireto.sc3.webservices;

import com.android.volley.Request;

/**
 * A web API request that is sent as the Volley [request] it holds.
 */
public abstract class BaseApiRequest {
    public Request<?> request;
}
