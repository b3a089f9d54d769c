package com.prireto.sc3.conversations.requests;

import com.prireto.sc3.groups.cci.requests.BaseCciRequest;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.webservices.NetworkFunctions;
import com.prireto.sc3.webservices.messaging.MessagingAPI;

/**
 * A CCI request about a group, posted to the messaging API as one message to the gateway, in the
 * context of the group; its body is the request's JSON.
 */
public class SendCciGatewayRequest extends SendMessageRequest {

    public SendCciGatewayRequest(DbContact group, String gateway, BaseCciRequest request) {
        super(gateway, MessagingAPI.MimeType.TEXT_ECS_REQUEST, NetworkFunctions.gson.toJson(request), group.uid, null);
    }
}
