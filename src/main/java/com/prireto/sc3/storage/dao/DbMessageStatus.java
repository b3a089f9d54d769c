package com.prireto.sc3.storage.dao;

/**
 * The delivery state of an item; the code is what the MESSAGE_STATUS columns hold.
 */
public enum DbMessageStatus {
    NONE(0),
    PENDING(1),
    SENDING(2),
    SENT(3);

    private final int code;

    DbMessageStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
