package com.prireto.sc3.webservices.messaging;

import com.prireto.sc3.webservices.messaging.structs.MessageResponse;

/**
 * What the messaging API's requests report to, and the kinds of message they carry.
 */
public class MessagingAPI {

    /** The kinds of message; the wire name is the constant's name. */
    public enum MimeType {
        TEXT_PLAIN,
        /** The metadata of a file, with the key it is encrypted under. */
        ATTACHMENT,
        /** A contact's key, sent to start a key exchange. */
        KEY_UP,
        /** A contact's key, sent in answer to one's own. */
        KEY_DOWN,
        /** A contact's profile card, which asks for one's own. */
        TEXT_CONTACT_REQUEST,
        /** A reply to a contact request. */
        TEXT_CONTACT_RESPONSE,
        TEXT_CONTACT_UNKNOWN,
        TEXT_CONTACT_BLOCK,
        ERROR_UNSUPPORTED,
        /** A group request to the CCI gateway. */
        TEXT_ECS_REQUEST,
        /** The CCI gateway's reply to a group request. */
        TEXT_ECS_RESPONSE,
        /** What the CCI gateway tells the members of a group. */
        TEXT_ECS_NOTIFICATION;

        public String getType() {
            return name();
        }
    }

    /** What became of a received message, as it is set at the server. */
    public enum Status {
        DELIVERED,
        /** The message could not be decrypted: the sender's key is asked for again. */
        CRYPTO_ERROR,
        UNSUPPORTED
    }

    public interface Listener {
        /** The message with this DBID was not sent: no reply came. */
        void onSendFailed(String dbid, String reference);

        /** The server refused the message to the recipient with this key. */
        void onSendError(String publicKey, MessageResponse response);
    }

    public Listener listener;
}
