package com.prireto.sc3.identifiers;

/**
 * The UID of a user or group on the server.
 */
public class Uid {
    private final String value;

    public Uid(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
