package com.prireto.sc3.factories;

import com.prireto.sc3.identifiers.Uid;

/**
 * Makes UIDs from the text the server writes them as.
 */
public final class UidFactory {

    private UidFactory() {
    }

    public static Uid fromString(String value) {
        return new Uid(value);
    }
}
