/*
 * Builds the cipher-suite selection screen: configure wires a list adapter and the confirm button
 * to the presenter's LiveData. Taps on a row go to the presenter's onOptionClick, and the list and
 * button state come back through the ciphers and confirmButtonEnabled observers. View lookups go
 * through a per-activity cache, so each id is searched in the layout only until it has been found
 * once.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.base.CsgPresenter
import com.prireto.sc3.R

/**
 * TLS Cipher Suites settings screen.
 *
 * Displays available cipher suites with checkboxes for selection.
 */
class TlsCipherSuitesActivity : CsgActivity<TlsCipherSuitesParameters>() {

    /**
     * Holds only views that were found; an id whose lookup returns null is not stored and is
     * looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = delegate.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getLayoutResId(): Int =
        R.layout.activity_tls_cipher_suites

    override fun createPresenter(): CsgPresenter<TlsCipherSuitesParameters> {
        return TlsCipherSuitesPresenter()
    }

    override fun getToolbar(): androidx.appcompat.widget.Toolbar {
        return findViewCached(R.id.csg_basic_toolbar) as androidx.appcompat.widget.Toolbar
    }

    override fun setupToolbar() {
        val toolbar = findViewCached(R.id.csg_basic_toolbar) as Toolbar
        toolbar.title = getString(R.string.tls_cipher_suites_title)
        toolbar.setNavigationIcon(R.drawable.ic_csg_back)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun configure(params: TlsCipherSuitesParameters) {
        val adapter = TlsCipherSuitesAdapter()
        // Bound to the presenter instance, so this cast requires createPresenter to have returned
        // a TlsCipherSuitesPresenter.
        adapter.optionClickListener = (presenter as TlsCipherSuitesPresenter)::onOptionClick

        (findViewCached(R.id.ciphers_recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewCached(R.id.ciphers_recycler_view) as RecyclerView).adapter = adapter

        (findViewCached(R.id.confirm_button) as com.google.android.material.button.MaterialButton).setOnClickListener {
            // The presenter pushes the selection to the cipher selector on each tap, so confirming
            // only closes the screen.
            finish()
        }

        params.ciphers.observe(this) { ciphers ->
            adapter.ciphers = ciphers
            // Setting the adapter's ciphers does not notify the list, so this full refresh is
            // needed for new rows and check states to show.
            adapter.notifyDataSetChanged()
        }
        params.alert.observe(this) { alert -> alert.handle(this) }
        params.confirmButtonEnabled.observe(this) { enabled ->
            val color = resources.getColor(
                if (enabled) {
                    R.color.csg_confirmation_button_selected
                } else {
                    R.color.csg_confirmation_button_unselected
                }, null
            )
            val textColor = resources.getColor(
                if (enabled) {
                    R.color.csg_confirmation_button_selected_text
                } else {
                    R.color.csg_confirmation_button_unselected_text
                }, null
            )
            (findViewCached(R.id.confirm_button) as com.google.android.material.button.MaterialButton).apply {
                isEnabled = enabled
                setTextColor(textColor)
                // The single color becomes the tint for every button state.
                backgroundTintList = android.content.res.ColorStateList.valueOf(color)
            }
        }
    }
}
