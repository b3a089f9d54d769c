package com.prireto.sc3.webservices.messaging.structs;

import com.google.gson.annotations.SerializedName;

/**
 * Gson form of one page of the messages the messaging API has for the user, with how many more it
 * keeps for the next pages.
 */
public class IncomingMessageDtoArray {
    public IncomingMessageDto[] messages;

    @SerializedName("remaining")
    public int remaining;

    public boolean hasRemainingMessages() {
        return remaining > 0;
    }
}
