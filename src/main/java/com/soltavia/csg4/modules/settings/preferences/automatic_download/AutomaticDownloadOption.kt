package com.soltavia.csg4.modules.settings.preferences.automatic_download

/**
 * When attachments of one kind are downloaded without being asked for; stored by name.
 */
enum class AutomaticDownloadOption {
    NEVER,
    ALWAYS,
    ONLY_ON_WIFI;

    val label: String
        get() = when (this) {
            NEVER -> AutomaticDownloadOptionStrings.never
            ALWAYS -> AutomaticDownloadOptionStrings.always
            ONLY_ON_WIFI -> AutomaticDownloadOptionStrings.onlyOnWifi
        }
}
