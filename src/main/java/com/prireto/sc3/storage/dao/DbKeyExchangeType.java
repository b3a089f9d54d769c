package com.prireto.sc3.storage.dao;

/**
 * The kind of a key exchange; the code is what the KEY_TYPE column holds.
 */
public enum DbKeyExchangeType {
    KEY_UP(0),
    KEY_DOWN(1);

    private final int code;

    DbKeyExchangeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
