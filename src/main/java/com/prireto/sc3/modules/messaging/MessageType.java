package com.prireto.sc3.modules.messaging;

/**
 * The kind of a message of the list.
 */
public enum MessageType {
    TEXT,
    CALL,
    KEY_EXCHANGE,
    AUDIO,
    IMAGE,
    VIDEO,
    FILE,
    NOTIFICATION
}
