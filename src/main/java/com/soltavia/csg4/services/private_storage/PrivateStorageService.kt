package com.soltavia.csg4.services.private_storage

import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage

/**
 * Gives the screens the app's private storage.
 */
class PrivateStorageService(private val privateStorage: PrivateStorage) {

    fun storage() = privateStorage

    /** The user's own settings, as stored now. */
    fun getSettings() = PrivateSettings(privateStorage.getBoolean(PrivateKey.DISABLE_ERROR_REPORTING))

    class PrivateSettings(val disableErrorReporting: Boolean)
}
