package com.prireto.sc3.webservices.messaging;

import com.prireto.sc3.webservices.messaging.structs.MessageResponse;

/**
 * What the messaging API's requests report to, and the kinds of message they carry.
 */
public class MessagingAPI {

    public enum MimeType {
        /** A reply to a contact request. */
        TEXT_CONTACT_RESPONSE,
        /** A group request to the CCI gateway. */
        TEXT_ECS_REQUEST
    }

    public interface Listener {
        /** The message with this DBID was not sent: no reply came. */
        void onSendFailed(String dbid, String reference);

        /** The server refused the message to the recipient with this key. */
        void onSendError(String publicKey, MessageResponse response);
    }

    public Listener listener;
}
