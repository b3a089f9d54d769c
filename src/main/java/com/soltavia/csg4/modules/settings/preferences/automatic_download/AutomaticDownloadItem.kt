/*
 * Closed set of five media categories for automatic download. Each pairs a title string with the
 * private storage key its setting is saved under, plus a mutable chosen option.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import com.soltavia.csg4.storage.PrivateKey
import com.prireto.sc3.R

/**
 * Each subclass is an object, so option is one shared value per category; null means none
 * assigned.
 */
sealed class AutomaticDownloadItem(
    val titleResId: Int,
    val privateKey: PrivateKey,
    var option: AutomaticDownloadOption? = null,
) {
    object Images : AutomaticDownloadItem(
        R.string.attachment_type_image,
        PrivateKey.AUTO_DOWNLOAD_IMAGE,
    )

    object Videos : AutomaticDownloadItem(
        R.string.attachment_type_video,
        PrivateKey.AUTO_DOWNLOAD_VIDEO,
    )

    object Audio : AutomaticDownloadItem(
        R.string.attachment_type_audio,
        PrivateKey.AUTO_DOWNLOAD_AUDIO,
    )

    object VoiceNotes : AutomaticDownloadItem(
        R.string.attachment_type_voice_note,
        PrivateKey.AUTO_DOWNLOAD_VN,
    )

    object Documents : AutomaticDownloadItem(
        R.string.attachment_type_file,
        PrivateKey.AUTO_DOWNLOAD_FILE,
    )
}
