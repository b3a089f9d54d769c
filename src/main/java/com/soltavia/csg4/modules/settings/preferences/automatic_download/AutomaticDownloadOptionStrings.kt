/*
 * Holds the three option labels, read from the injected context when the object is first used.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import android.content.Context

import com.prireto.sc3.R

import org.koin.core.KoinComponent
import org.koin.core.inject

object AutomaticDownloadOptionStrings : KoinComponent {
    val context: Context by inject()

    /**
     * Fetched once, so later locale changes do not update these labels.
     */
    val never = context.getString(R.string.never)
    val always = context.getString(R.string.always)
    val onlyOnWifi = context.getString(R.string.only_on_wifi)
}
