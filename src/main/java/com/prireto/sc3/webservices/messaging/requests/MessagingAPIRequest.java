package com.prireto.sc3.webservices.messaging.requests;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.messaging.MessagingAPI;

/**
 * A request to the messaging API; what becomes of its messages goes to [apiListener].
 */
public abstract class MessagingAPIRequest implements Response.Listener<Object>, Response.ErrorListener {
    public ApiRequest apiRequest;
    public MessagingAPI apiListener;
    /** The context that the messages are sent in; none unless set. */
    public String messageContext;

    public abstract void onError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    /** A failure without a reply, a timeout or no connection to the server: it is logged. */
    public void handleError(VolleyError error) {
        Logger.error(getClass(), error instanceof TimeoutError ? "Timeout" : "Connection error", error);
    }
}
