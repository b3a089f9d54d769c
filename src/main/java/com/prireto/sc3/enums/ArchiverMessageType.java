package com.prireto.sc3.enums;

/**
 * What an item copied to the archiver is.
 */
public enum ArchiverMessageType {
    MESSAGE_INCOMING,
    ATTACHMENT_INCOMING
}
