/*
 * A list row for one cipher suite. create inflates the row layout, and bind fills the checkbox and
 * sends its click back to the caller with the cipher.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.soltavia.csg4.vphone.TlsAvailableCipher

/**
 * One cipher suite row: its name beside a checkbox that shows whether it is selected.
 */
class TlsCipherSuitesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val checkBox: CheckBox = view.requireViewById(R.id.cipher_checkbox)

    fun bind(cipher: TlsAvailableCipher, onClick: (TlsAvailableCipher) -> Unit) {
        checkBox.text = cipher.cipher.name
        checkBox.isChecked = cipher.isSelected
        // Set again on every bind, so a recycled row reports the cipher it now shows.
        checkBox.setOnClickListener { onClick(cipher) }
    }

    companion object {
        fun create(parent: ViewGroup) = TlsCipherSuitesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tls_cipher_suite, parent, false))
    }
}
