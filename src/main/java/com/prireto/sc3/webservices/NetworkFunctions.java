package com.prireto.sc3.webservices;

import com.google.gson.Gson;

/**
 * What the web API requests share.
 */
public class NetworkFunctions {
    /** Turns the requests' bodies into JSON and the replies back. */
    public static final Gson gson = new Gson();
}
