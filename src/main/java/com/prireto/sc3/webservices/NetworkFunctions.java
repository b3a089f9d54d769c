package com.prireto.sc3.webservices;

import com.google.gson.Gson;

/**
 * What the web API requests share.
 */
public class NetworkFunctions {
    /** Turns the requests' bodies into JSON and the replies back. */
    public static final Gson gson = new Gson();

    /** The recipient that group (CCI) requests are sent to. */
    public static final String CCI_GATEWAY = "cci-gateway";
}
