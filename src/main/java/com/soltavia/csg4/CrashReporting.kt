package com.soltavia.csg4

import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import crashreport.CrashReporter

/**
 * Crash reports, sent unless the user turned error reporting off.
 */
class CrashReporting(private val privateStorage: PrivateStorage) {

    fun notifyConfigChanged() =
        CrashReporter.setCollectionEnabled(!privateStorage.getBoolean(PrivateKey.DISABLE_ERROR_REPORTING))
}
