package com.prireto.sc3.webservices.contact.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.prireto.sc3.webservices.BaseApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.contact.ContactApi;
import com.prireto.sc3.webservices.contact.ContactQueryResponseDto;

import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * A request to the contact API; the contacts it answers with, or why none came, go to the listener of
 * its ContactApi.
 */
public abstract class ContactAPIRequest extends BaseApiRequest implements Response.Listener<Object>, Response.ErrorListener {

    public interface ContactAPIListener {
        /** The server was not reached. */
        void onConnectionError();

        /** The answer for each alias asked, by alias. */
        void onContactsReceived(Map<String, ContactQueryResponseDto> contacts);

        /** The server's certificate was refused. */
        void onRequestFailed(String message, Throwable cause);

        /** The server answered with an error. */
        void onServerError();

        /** The server did not answer in time. */
        void onTimeout();

        /** The server refused the account. */
        void onUnauthorized();
    }

    public final ContactApi contactApi;

    protected ContactAPIRequest(ContactApi contactApi) {
        this.contactApi = contactApi;
    }

    @Override
    public void onResponse(Object response) {
        Map<String, ContactQueryResponseDto> contacts = NetworkFunctions.gson.fromJson((String) response,
                new TypeToken<Map<String, ContactQueryResponseDto>>() {}.getType());
        if (contactApi.listener != null) {
            contactApi.listener.onContactsReceived(contacts);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ContactAPIListener listener = contactApi.listener;
        if (listener == null) {
            return;
        }
        if (error instanceof TimeoutError) {
            listener.onTimeout();
        } else if (error.getCause() instanceof SSLException) {
            listener.onRequestFailed(error.getMessage(), error.getCause());
        } else if (error instanceof AuthFailureError) {
            listener.onUnauthorized();
        } else if (error.networkResponse == null) {
            listener.onConnectionError();
        } else {
            listener.onServerError();
        }
    }
}
