package com.soltavia.csg4.modules.messaging.holder;

import android.view.View;
import android.widget.ImageView;

import com.hmomeni.progresscircula.ProgressCircula;

/**
 * A message row that shows a file's transfer.
 */
public interface CsgAttachmentViewHolder extends MessageViewHolder {

    ProgressCircula getDownloadProgress();

    /** Shown when the transfer can be resumed. */
    View getWarningIcon();

    ImageView getTransferStatusIcon();
}
