package com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites

import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.vphone.TlsAvailableCipher
import com.soltavia.csg4.vphone.TlsCipherSelector
import com.ralsalix.vphone.TlsCipher
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Presenter for the TLS Cipher Suites settings screen.
 *
 * Manages the available cipher suites and the selected ciphers.
 */
class TlsCipherSuitesPresenter : CsgPresenter<TlsCipherSuitesParameters>(), KoinComponent {

    override val parameters: TlsCipherSuitesParameters = TlsCipherSuitesParameters()

    private val configStore: ConfigStore by inject()
    private val cipherSelector: TlsCipherSelector by inject()
    private val cipherRepository: TlsRepository by inject()

    /**
     * Built once, from the selector's selection at construction. Later changes in the selector are
     * not reflected here. isSobCipher is always false.
     */
    val availableCiphers: List<TlsAvailableCipher> = run {
        val initialSelected = cipherSelector.selectedCiphers()

        cipherSelector.allCiphers.map { cipher ->
            TlsAvailableCipher(
                cipher = cipher,
                isSobCipher = false,
                isSelected = initialSelected.contains(cipher)
            )
        }
    }

    /**
     * This must stay below availableCiphers. Initializers run in order, so an earlier position
     * would make updateState read an uninitialised list.
     */
    init {
        updateState()
    }

    /**
     * Returns the currently selected ciphers.
     */
    val selectedCiphers: List<TlsCipher>
        get() = availableCiphers.filter { it.isSelected }.map { it.cipher }

    /**
     * Toggles the tapped cipher; the selection goes to the selector, which the next connect uses.
     */
    fun onOptionClick(cipher: TlsAvailableCipher) {
        cipher.isSelected = !cipher.isSelected
        cipherSelector.select(selectedCiphers)
        updateState()
    }

    /**
     * Updates the LiveData with current state.
     */
    fun updateState() {
        parameters.ciphers.setValue(availableCiphers)

        // Confirm stays disabled while no cipher is selected.
        val hasSelection = selectedCiphers.isNotEmpty()
        parameters.confirmButtonEnabled.setValue(hasSelection)
    }
}
