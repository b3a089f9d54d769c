package com.prireto.sc3.webservices.messaging.structs;

import com.prireto.sc3.webservices.messaging.MessagingAPI;

/**
 * Gson form of one message the messaging API has for the user: its GUID, who sent it (UID and the
 * alias it came from), when (seconds), its kind and body; a key exchange names its crypto cores, and
 * a group's message the member it was sent on behalf of. A kind this app does not know reads as null.
 */
public class IncomingMessageDto {
    public String guid;
    public String from_uid;
    public String from;
    public double date;
    public MessagingAPI.MimeType mime_type;
    public String body;
    public String[] cores;
    public BehalfOf behalf_of;

    public MessagingAPI.MimeType getMimeType() {
        return mime_type;
    }

    public BehalfOf getBehalfOf() {
        return behalf_of;
    }

    /** The group member a group's message was sent by. */
    public static class BehalfOf {
        public String uid;
        public String alias;

        public String getUid() {
            return uid;
        }
    }
}
