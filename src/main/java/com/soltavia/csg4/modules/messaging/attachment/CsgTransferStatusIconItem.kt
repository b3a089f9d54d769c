package com.soltavia.csg4.modules.messaging.attachment

import androidx.annotation.DrawableRes
import com.prireto.sc3.R

/**
 * The icons of a file's transfer: audio and image rows draw them over media, generic files on the
 * bubble.
 */
enum class CsgTransferStatusIconItem(
    @DrawableRes val downloadIcon: Int,
    @DrawableRes val uploadIcon: Int,
    @DrawableRes val transferIcon: Int,
) {
    Audio(R.drawable.ic_media_download, R.drawable.ic_media_upload, R.drawable.ic_media_cancel),
    Image(R.drawable.ic_media_download, R.drawable.ic_media_upload, R.drawable.ic_media_cancel),
    Generic(R.drawable.ic_transfer_download, R.drawable.ic_transfer_upload, R.drawable.ic_transfer_cancel),
}
