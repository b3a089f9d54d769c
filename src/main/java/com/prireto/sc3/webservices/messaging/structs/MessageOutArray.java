package com.prireto.sc3.webservices.messaging.structs;

/**
 * Gson form of the messages posted at once, by the account uid from its device did, at timestamp (in
 * seconds).
 */
public class MessageOutArray {
    private final String uid;
    private final String did;
    private final long timestamp;
    private final MessageOut[] messages;

    public MessageOutArray(String uid, String did, long timestamp, MessageOut[] messages) {
        this.uid = uid;
        this.did = did;
        this.timestamp = timestamp;
        this.messages = messages;
    }
}
