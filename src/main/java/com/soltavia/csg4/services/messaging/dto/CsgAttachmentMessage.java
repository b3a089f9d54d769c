package com.soltavia.csg4.services.messaging.dto;

import androidx.lifecycle.LiveData;

import com.prireto.sc3.storage.dao.DbAttachmentStatus;

/**
 * A message that carries a file.
 */
public interface CsgAttachmentMessage extends CsgMessage {

    DbAttachmentStatus getAttachmentStatus();

    /** The transferred share of the file while it is uploaded or downloaded; null when none runs. */
    LiveData<Long> getTransferProgress();
}
