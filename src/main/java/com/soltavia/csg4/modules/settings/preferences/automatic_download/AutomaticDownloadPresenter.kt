/*
 * Loads each kind's option once at construction and publishes the list of shared item objects,
 * whose option fields are later changed in place.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.storage.PrivateStorage
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The five attachment kinds with the option stored for each; a picked option is stored under its
 * kind's key.
 */
class AutomaticDownloadPresenter : CsgPresenter<AutomaticDownloadParameters>(), KoinComponent {

    override val parameters = AutomaticDownloadParameters()

    private val privateStorage: PrivateStorage by inject()

    private val items = listOf(AutomaticDownloadItem.Images, AutomaticDownloadItem.Videos,
        AutomaticDownloadItem.Audio, AutomaticDownloadItem.VoiceNotes, AutomaticDownloadItem.Documents)

    init {
        // valueOf needs the stored text to be exactly NEVER, ALWAYS or ONLY_ON_WIFI; any other
        // text throws IllegalArgumentException.
        items.forEach { it.option = AutomaticDownloadOption.valueOf(privateStorage.getString(it.privateKey)) }
        parameters.items.value = items
    }

    fun onOptionSelected(item: AutomaticDownloadItem, option: AutomaticDownloadOption) {
        privateStorage[item.privateKey] = option.name
        item.option = option
        // Setting the same list instance again still notifies observers.
        parameters.items.value = items
    }
}
