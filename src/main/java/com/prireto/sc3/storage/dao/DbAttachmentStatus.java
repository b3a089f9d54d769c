package com.prireto.sc3.storage.dao;

/**
 * Where an attachment's file is; the code is what the ATTACHMENT_STATUS column holds.
 */
public enum DbAttachmentStatus {
    NONE(0),
    /** Waits on the server for its download. */
    SERVER(1),
    DOWNLOADING(2),
    /** On this device. */
    DOWNLOADED(3),
    UPLOADING(4),
    /** Gone from the server before it was downloaded. */
    EXPIRED(5);

    private final int code;

    DbAttachmentStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
