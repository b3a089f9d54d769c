package com.soltavia.csg4.services.support

import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage

/**
 * The contact that the user's support is reached at, as stored for the account.
 */
class SupportContactRepository(private val privateStorage: PrivateStorage) {

    fun getSupportContact(): String? = privateStorage[PrivateKey.SUPPORT_CONTACT]
}
