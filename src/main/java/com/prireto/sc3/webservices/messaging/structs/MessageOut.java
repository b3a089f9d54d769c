package com.prireto.sc3.webservices.messaging.structs;

import com.google.gson.annotations.SerializedName;
import com.prireto.sc3.webservices.messaging.MessagingAPI;

/**
 * Gson form of one message sent to the messaging API: from and to whom, its kind and body, how many
 * seconds it lives, the message it refers to, its context, and the DBID that the server's result for
 * it carries.
 */
public class MessageOut {
    private final String from;
    private final String to;
    @SerializedName("mime_type")
    private final MessagingAPI.MimeType mimeType;
    private final String body;
    private final long ttl;
    private final String reference;
    private final String context;
    private final String dbid;
    private final int version;
    /** For a key exchange: the names of the crypto cores it is made for. */
    public String[] cores;

    public MessageOut(String from, String to, MessagingAPI.MimeType mimeType, String body, long ttl, String reference,
                      String context, String dbid, int version) {
        this.from = from;
        this.to = to;
        this.mimeType = mimeType;
        this.body = body;
        this.ttl = ttl;
        this.reference = reference;
        this.context = context;
        this.dbid = dbid;
        this.version = version;
    }

    public String getDBID() {
        return dbid;
    }

    public String getTo() {
        return to;
    }
}
