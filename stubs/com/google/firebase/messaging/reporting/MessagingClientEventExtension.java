package com.google.firebase.messaging.reporting;

import java.nio.charset.StandardCharsets;

/** Stands for firebase-messaging's MessagingClientEventExtension: the event, by its message id, as the bytes sent. */
public final class MessagingClientEventExtension {
    private final String messageId;

    public MessagingClientEventExtension(String messageId) {
        this.messageId = messageId;
    }

    public byte[] toByteArray() {
        return messageId.getBytes(StandardCharsets.UTF_8);
    }
}
