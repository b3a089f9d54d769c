package com.prireto.sc3.webservices.messaging.structs;

/**
 * The messaging API's answer to posted messages: the result for each.
 */
public class MessageResponseList {
    private MessageResponse[] responses;

    /** The result for the message with this DBID; null when there is none. */
    public MessageResponse getResponse(String dbid) {
        if (responses != null) {
            for (MessageResponse response : responses) {
                if (dbid.equals(response.getDBID())) {
                    return response;
                }
            }
        }
        return null;
    }
}
