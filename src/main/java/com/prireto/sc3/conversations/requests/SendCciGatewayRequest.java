package com.prireto.sc3.conversations.requests;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.prireto.sc3.groups.cci.requests.BaseCciRequest;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.storage.dao.DbContact;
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
 * A CCI request about a group, posted to the messaging API as one message to the gateway, in the
 * context of the group; its body is the request's JSON.
 */
public class SendCciGatewayRequest extends MessagingAPIRequest {
    public final MessageOut message;

    public SendCciGatewayRequest(DbContact group, String gateway, BaseCciRequest request) {
        PrivateStorage keyring = KoinJavaComponent.get(PrivateStorage.class);
        messageContext = group.uid;
        message = new MessageOut(keyring.get(PrivateKey.USER_OUTGOING_ID), gateway, MessagingAPI.MimeType.TEXT_ECS_REQUEST,
                NetworkFunctions.gson.toJson(request), TimeUnit.DAYS.toSeconds(7L), null, messageContext,
                UUID.randomUUID().toString(), 1);
        MessageOutArray postArray = new MessageOutArray(keyring.get(PrivateKey.USER_UID),
                keyring.get(PrivateKey.USER_DID), System.currentTimeMillis() / 1000, new MessageOut[]{message});

        URL url = ApiRequest.buildUrl(KoinJavaComponent.get(UrlProvider.class).messaging.messages, new HashMap<>());
        apiRequest = new ApiRequest(Request.Method.POST, ApiRequest.proxyUrl(url), url,
                NetworkFunctions.gson.toJson(postArray), this, this, ApiRequest.APIType.MESSAGING);
    }

    @Override
    public void onError(VolleyError error) {
        handleError(error);
    }

    /** A request that the server refuses is logged with the code it gives. */
    @Override
    public void onResponse(Object o) {
        MessageResponse response = NetworkFunctions.gson.fromJson((String) o, MessageResponseList.class)
                .getResponse(message.getDBID());
        if (response != null && response.getResult() != 0) {
            Logger.error(getClass(), "CCI request refused: " + response.getCode());
        }
    }
}
