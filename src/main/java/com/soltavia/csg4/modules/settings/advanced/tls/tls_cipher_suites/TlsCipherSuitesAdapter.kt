package com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltavia.csg4.vphone.TlsAvailableCipher

/**
 * RecyclerView adapter for cipher suites.
 *
 * Displays cipher names with checkboxes for selection.
 */
class TlsCipherSuitesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from each cipher's data value, so two ciphers with the same value would
        // share an id.
        setHasStableIds(true)
    }

    /**
     * List of available ciphers to display.
     */
    var ciphers: List<TlsAvailableCipher> = emptyList()

    /**
     * Defaults to a no-op, so rows bound before a listener is set ignore clicks.
     */
    var optionClickListener: (TlsAvailableCipher) -> Unit = defaultOptionClickListener

    override fun getItemCount(): Int {
        return ciphers.size
    }

    override fun getItemId(position: Int): Long {
        return ciphers[position].cipher.data
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cipherHolder = holder as TlsCipherSuitesViewHolder
        val cipher = ciphers[position]
        // The listener is read at bind time. Rows already bound keep the old listener until they
        // are bound again.
        val onClick = optionClickListener

        cipherHolder.bind(cipher, onClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TlsCipherSuitesViewHolder.create(parent)
    }

    companion object {
        /**
         * Default click listener that does nothing.
         *
         * This is used as the default value for the option click listener property,
         * ensuring that the adapter can be used without explicitly setting a listener.
         */
        private val defaultOptionClickListener: (TlsAvailableCipher) -> Unit = { _ -> }
    }
}
