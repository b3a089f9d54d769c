package com.soltavia.csg4.services.private_storage

import com.soltavia.csg4.storage.PrivateStorage

/**
 * Gives the screens the app's private storage.
 */
class PrivateStorageService(private val privateStorage: PrivateStorage) {

    fun storage() = privateStorage

}
