package com.prireto.sc3.storage.dao;

/**
 * The delivery state of an item; the code is what the MESSAGE_STATUS columns hold.
 */
public enum DbMessageStatus {
    NONE(0),
    PENDING(1),
    SENDING(2),
    SENT(3),
    DELIVERED(4),
    READ(5),
    UNREAD(6),
    RECEIVED(7),
    PULLED(8),
    CANCELED(9),
    EXPIRED(10),
    CRYPTOERROR(11),
    SENDFAILED(12),
    FAILED_NETWORK(13),
    UNSUPPORTED(14),
    UNRECOVERABLE(15),
    PENDING_KX(16);

    private final int code;

    DbMessageStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
