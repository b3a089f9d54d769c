/*
 * Answers a batch of contact messages by sending one contact-response reply to each sender in a
 * single POST to the messaging service. The constructor builds the replies, keeps them in
 * outgoingMessages and serialises them into the request body. Both callbacks then walk that same
 * map: onError reports every reply as failed, and onResponse matches each reply to its server
 * result by DBID.
 */
package com.prireto.sc3.webservices.messaging.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soltavia.csg4.api.UrlProvider;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.webservices.ApiRequest;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.messaging.Message;
import com.prireto.sc3.webservices.messaging.MessagingAPI;
import com.prireto.sc3.webservices.messaging.structs.MessageOut;
import com.prireto.sc3.webservices.messaging.structs.MessageOutArray;
import com.prireto.sc3.webservices.messaging.structs.MessageResponse;
import com.prireto.sc3.webservices.messaging.structs.MessageResponseList;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

@Deprecated
public class MessagingAPIRequestContactAccept extends MessagingAPIRequest{
    /**
     * Replies keyed by DBID, filled once in the constructor and afterwards only read by the
     * callbacks.
     */
    public Map<String, MessageOut> outgoingMessages;

    public MessagingAPIRequestContactAccept(Message[] messages){
        PrivateStorage keyring = KoinJavaComponent.get(PrivateStorage.class);
        //Outgoing messages are linked by their MessageDBIDs
        outgoingMessages = new HashMap<>();

        // Read once, outside the loop, so every reply carries the same outgoing ID.
        String outgoingID = keyring.get(PrivateKey.USER_OUTGOING_ID);
        for(Message message : messages){
            // Each reply goes back to the original sender, reuses its body and reference, and gets
            // a lifetime of TimeUnit.DAYS.toSeconds(7) = 604800 seconds plus a fresh random UUID.
            MessageOut outMsg = new MessageOut(outgoingID,
                    message.sender,
                    MessagingAPI.MimeType.TEXT_CONTACT_RESPONSE,
                    message.body,
                    TimeUnit.DAYS.toSeconds(7L), message.reference, messageContext, UUID.randomUUID().toString(),
                    1);
            // Two replies with the same DBID leave only the later one in the map, and the array
            // below follows the map's order, not the input order.
            outgoingMessages.put(outMsg.getDBID(), outMsg);
        }

        // The batch is stamped in whole seconds, e.g. 12,345 ms becomes 12.
        MessageOutArray postArray = new MessageOutArray(keyring.get(PrivateKey.USER_UID),
                keyring.get(PrivateKey.USER_DID), System.currentTimeMillis() / 1000, outgoingMessages
                .values().toArray(new MessageOut[0]));

        HashMap<String, String> pathParams = new HashMap<>();
        UrlProvider urlProvider = KoinJavaComponent.get(UrlProvider.class);
        URL url = ApiRequest.buildUrl(urlProvider.messaging.messages, pathParams);

        URL proxiedUrl = ApiRequest.proxyUrl(url);

        String json = NetworkFunctions.gson.toJson(postArray);

        // This object is both success and error listener, so the outcome arrives in the two
        // callbacks below.
        apiRequest = new ApiRequest(Request.Method.POST, proxiedUrl, url, json, this, this,
                ApiRequest.APIType.MESSAGING);
    }


    @Override
    public void onError(VolleyError error) {

        // Every reply is reported as failed before the error is inspected, whatever kind of error
        // it is.
        for (MessageOut message : outgoingMessages.values()) {
            MessagingAPI.Listener listener = this.apiListener.listener;
            // The listener is re-read and null-checked per reply, so with no listener nothing is
            // reported.
            if (listener != null) {
                listener.onSendFailed(message.getDBID(), null);
            }
        }

        try {
            NetworkResponse response = error.networkResponse;
            // A server body is only logged; without one the error goes to the inherited
            // handleError.
            if(response != null) {
                String data = new String(response.data, "utf-8");
                Logger.debug(this.getClass(), data);
            } else {
                handleError(error);
            }
        }catch(NullPointerException e) {
            Logger.error(this.getClass(), "Null network response", e);
        }catch (UnsupportedEncodingException e) {
            Logger.error(this.getClass(), "Unsupported encoding in response", e);
        }
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        MessageResponseList responses;
        Logger.debug(this.getClass(), "Response: " + response);

        try {
            // An unparseable body ends the callback with a RuntimeException before any listener
            // call.
            responses = NetworkFunctions.gson.fromJson(response, MessageResponseList.class);
        } catch(Exception e) {
            throw new RuntimeException("JSON Exception", e);
        }

        for(MessageOut message : outgoingMessages.values()) {
            MessageResponse messageResponse = responses.getResponse(message.getDBID());
            //messages without a response are ignored
            if(messageResponse != null) {
                // A result of 0 triggers no listener call; any other value, e.g. 3, calls
                // onSendError with the reply's getTo() and the whole response.
                if (messageResponse.getResult() == 0) {
                    messageResponse.getCode();
                } else {
                    String publicKey = message.getTo();
                    MessagingAPI.Listener listener = this.apiListener.listener;
                    if (listener != null) {
                        listener.onSendError(publicKey, messageResponse);
                    }
                }
            }
        }
    }
}
