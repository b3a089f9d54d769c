package com.soltavia.csg4.services.applock

import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage

/**
 * The app's PIN lock. A screen that sends the user out of the app (a file picker) skips the lock
 * that would show on return. The unlock PIN and the kill code are kept encrypted by [cipher].
 */
class PinLock(private val privateStorage: PrivateStorage) {

    @JvmField
    var skipNextLock = false

    /** Whether the app waits for the unlock PIN. */
    var isLocked = false
        private set

    val cipher = PinCipher(privateStorage)

    fun privateStorage() = privateStorage

    /** Whether an unlock PIN is set. */
    val isEnabled: Boolean
        get() = privateStorage[PrivateKey.PIN_LOCK_CODE] != null

    /** The app starts locked when an unlock PIN is set. */
    fun initialize() {
        isLocked = privateStorage[PrivateKey.PIN_LOCK_CODE] != null
    }

    /** Removes the unlock PIN and the kill code. */
    fun clearPin() {
        privateStorage[PrivateKey.PIN_LOCK_CODE] = null
        privateStorage[PrivateKey.PIN_LOCK_KILL_CODE] = null
    }

    fun resetState() {
        isLocked = false
        skipNextLock = false
    }

    /** Whether [pinCode] is the unlock PIN. */
    fun matchesPinCode(pinCode: String): Boolean =
        privateStorage[PrivateKey.PIN_LOCK_CODE]?.let { cipher.decrypt(it) } == pinCode
}
