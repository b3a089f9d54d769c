/*
 * Sends one message from the user by HTTP POST and logs a refusal. The constructor does all the
 * work: it reads the user's outgoing ID, UID and DID from the keyring and wraps the message in a
 * MessageOutArray stamped with the time. It then builds a POST of that array as JSON to the
 * messaging URL, with this object as both the success and the error listener. When the reply
 * arrives, only the entry for this message's DB ID is checked.
 */
package com.prireto.sc3.conversations.requests;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.messaging.MessagingAPI;
import com.prireto.sc3.webservices.messaging.requests.MessagingAPIRequest;
import com.prireto.sc3.webservices.messaging.structs.MessageOut;
import com.prireto.sc3.webservices.messaging.structs.MessageOutArray;
import com.prireto.sc3.webservices.messaging.structs.MessageResponse;
import com.prireto.sc3.webservices.messaging.structs.MessageResponseList;
import com.soltavia.csg4.api.UrlProvider;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;

import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

/**
 * One message from the user to one recipient, posted to the messaging API in a context (or none),
 * living a week; a message that the server refuses is logged with the code it gives.
 */
public class SendMessageRequest extends MessagingAPIRequest {
    public final MessageOut message;

    public SendMessageRequest(String to, MessagingAPI.MimeType mimeType, String body, String context, String[] cores) {
        PrivateStorage keyring = KoinJavaComponent.get(PrivateStorage.class);
        // This must come before the MessageOut is built, because the constructor passes the field
        // rather than the parameter.
        messageContext = context;
        // 7 days become 604800 seconds, and a fresh random UUID is made for each request.
        message = new MessageOut(keyring.get(PrivateKey.USER_OUTGOING_ID), to, mimeType, body, TimeUnit.DAYS.toSeconds(7L),
                null, messageContext, UUID.randomUUID().toString(), 1);
        // The cores are set after construction, because the MessageOut constructor does not take
        // them.
        message.cores = cores;
        // The time is in whole seconds: 1700000000999 ms divided by 1000 gives 1700000000, since
        // integer division drops the milliseconds.
        MessageOutArray postArray = new MessageOutArray(keyring.get(PrivateKey.USER_UID),
                keyring.get(PrivateKey.USER_DID), System.currentTimeMillis() / 1000, new MessageOut[]{message});

        URL url = ApiRequest.buildUrl(KoinJavaComponent.get(UrlProvider.class).messaging.messages, new HashMap<>());
        // The request is sent to the proxied form of the URL and also keeps the plain URL.
        apiRequest = new ApiRequest(Request.Method.POST, ApiRequest.proxyUrl(url), url,
                NetworkFunctions.gson.toJson(postArray), this, this, ApiRequest.APIType.MESSAGING);
    }

    @Override
    public void onError(VolleyError error) {
        handleError(error);
    }

    @Override
    public void onResponse(Object o) {
        // The reply lists a result for each message, and this picks the one matching this message.
        MessageResponse response = NetworkFunctions.gson.fromJson((String) o, MessageResponseList.class)
                .getResponse(message.getDBID());
        // A missing entry and a result of 0 are both passed over, and only a non-zero result is
        // logged.
        if (response != null && response.getResult() != 0) {
            Logger.error(getClass(), "Message refused: " + response.getCode());
        }
    }
}
