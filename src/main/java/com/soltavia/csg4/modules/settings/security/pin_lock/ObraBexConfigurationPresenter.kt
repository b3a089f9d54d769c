/*
 * Holds the kill code entry as live values and exposes the steps that other code calls: appending
 * a digit, clearing, showing an error, moving to the confirm pass, and toggling biometrics. The
 * confirm-mode flag and the entry text live in the parameters, while confirmPinCode is a separate
 * field.
 */
package com.soltavia.csg4.modules.settings.security.pin_lock

import android.content.Context
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import com.soltavia.csg4.utils.CsgDestructibleData
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The kill code's entry: typed once, then again in confirm mode; the first entry is kept until the
 * second is compared with it.
 */
class ObraBexConfigurationPresenter(private val context: Context) :
    CsgPresenter<ObraBexConfigurationParameters>(), KoinComponent {

    override val parameters = ObraBexConfigurationParameters()

    /**
     * A Lazy injection, so every read goes through storage.value.
     */
    val storage = inject<PrivateStorage>()

    private val pinLock: PinLock by inject()

    /**
     * Wraps null until something assigns a first entry.
     */
    var confirmPinCode = CsgDestructibleData<String>(null)

    init {
        parameters.biometricEnabled.value = storage.value.getBoolean(PrivateKey.BIOMETRIC_ENBALED)
    }

    fun context() = context

    fun pinLock() = pinLock

    fun confirmedPinCode() = confirmPinCode

    fun currentPinCode(): String = parameters.pinCode.value.orEmpty()

    fun isConfirmMode() = parameters.confirmMode.value == true

    /**
     * Clears any error first, then appends; e.g. "12" plus "3" gives "123".
     */
    fun appendDigit(digit: String) {
        parameters.lengthErrorVisible.value = false
        parameters.errorMessage.value = ""
        parameters.pinCode.value = currentPinCode() + digit
    }

    fun resetPinCode() {
        parameters.pinCode.value = ""
    }

    fun showError(messageResId: Int) {
        parameters.errorMessage.value = context.getString(messageResId)
    }

    /** On to the confirm pass, with an empty entry. */
    fun nextStep() {
        parameters.confirmMode.value = true
        resetPinCode()
    }

    fun changeBiometric() {
        // Toggles the stored flag, read from storage rather than from the live value, then mirrors
        // it to the screen.
        val enabled = !storage.value.getBoolean(PrivateKey.BIOMETRIC_ENBALED)
        storage.value.putBoolean(PrivateKey.BIOMETRIC_ENBALED, enabled)
        parameters.biometricEnabled.value = enabled
    }
}
