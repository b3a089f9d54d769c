package com.prireto.sc3.crypto.enums;

/**
 * What a crypto core call ended with.
 */
public enum CoreReturnEnum {
    SCORE_SUCCESS,
    /** A key or a body could not be read. */
    SCORE_ERROR,
    /** The body does not verify against the sender's key: it was changed or sent with another key. */
    SCORE_ERROR_VERIFY
}
