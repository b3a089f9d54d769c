package com.prireto.sc3.webservices.messaging;

/**
 * A message received from the messaging API: who sent it, its body, and the reference that replies
 * to it carry.
 */
public class Message {
    public String sender;
    public String body;
    public String reference;
}
