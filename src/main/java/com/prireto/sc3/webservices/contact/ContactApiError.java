package com.prireto.sc3.webservices.contact;

/**
 * Why the contact API gives no account for an alias, by the error code it answers with.
 */
public enum ContactApiError {
    ERROR_CONTACT_NOT_FOUND("E0404"),
    /** The account may not be added by the user. */
    ERROR_CONTACT_RESTRICTED("E0403"),
    ERROR_UNKNOWN("E0000");

    private final String code;

    ContactApiError(String code) {
        this.code = code;
    }

    /** The error of this code; ERROR_UNKNOWN for a code not listed. */
    public static ContactApiError getErrorFromCode(String code) {
        for (ContactApiError error : values()) {
            if (error.code.equals(code)) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }
}
