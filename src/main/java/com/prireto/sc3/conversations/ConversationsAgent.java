package com.prireto.sc3.conversations;

import com.prireto.sc3.conversations.requests.SendCciGatewayRequest;
import com.prireto.sc3.webservices.contact.ContactApi;

/**
 * Sends the requests of conversations to the messaging API.
 */
public class ConversationsAgent {

    public void send(SendCciGatewayRequest request) {
        ContactApi.requestQueue.add(request.apiRequest);
    }
}
