/*
 * Builds a POST to the contact API's UID lookup address with the alias lookup as its JSON body;
 * ContactApi.query queues it, and the reply comes back to this object's inherited handlers.
 */
package com.prireto.sc3.webservices.contact.requests;

import com.android.volley.Request;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.contact.ContactApi;
import com.soltavia.csg4.api.CsgAliasLookupRequestDTO;
import com.soltavia.csg4.api.UrlProvider;

import java.net.URL;
import java.util.HashMap;

import org.koin.java.KoinJavaComponent;

/**
 * Asks the contact API for the UIDs of the accounts that the aliases name; the request carries tag.
 */
public class ContactAPIUidLookupRequest extends ContactAPIRequest {

    public ContactAPIUidLookupRequest(ContactApi contactApi, CsgAliasLookupRequestDTO lookup, String tag) {
        super(contactApi);
        UrlProvider urlProvider = KoinJavaComponent.get(UrlProvider.class);
        // The params map is empty, so the configured address is used as it stands, and any {name}
        // in it stays unfilled.
        URL url = ApiRequest.buildUrl(urlProvider.contact.uidLookup, new HashMap<>());
        request = new ApiRequest(Request.Method.POST, ApiRequest.proxyUrl(url), url, NetworkFunctions.gson.toJson(lookup),
                this, this, ApiRequest.APIType.CONTACT);
        // Volley's RequestQueue.cancelAll(tag) can later drop every request that carries this tag.
        request.setTag(tag);
    }
}
