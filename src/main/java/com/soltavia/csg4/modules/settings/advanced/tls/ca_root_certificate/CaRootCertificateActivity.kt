/*
 * Screen for the trusted CA root certificate, built on CsgActivity. configure binds the
 * presenter's status text and icon, the button visibilities, alerts, toasts, dialogs and activity
 * launches to views. Every button and the back icon send their action through a
 * CaRootCertificateClickListener, each with one of its ACTION constants.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate.CaRootCertificateClickListener.Companion.ACTION_BACK
import com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate.CaRootCertificateClickListener.Companion.ACTION_IMPORT
import com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate.CaRootCertificateClickListener.Companion.ACTION_INSPECT
import com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate.CaRootCertificateClickListener.Companion.ACTION_REMOVE

/**
 * The CA root certificate (.pem) the connection trusts: import, inspect or remove it.
 */
class CaRootCertificateActivity : CsgActivity<CaRootCertificateParameters>() {

    override val presenter: CaRootCertificatePresenter
        get() = super.presenter as CaRootCertificatePresenter

    override fun createPresenter() = CaRootCertificatePresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            title = getString(R.string.ca_root_certificate_title)
            setNavigationIcon(R.drawable.ic_csg_back)
            // Back goes through the same listener as the buttons rather than calling onBackPressed
            // directly.
            setNavigationOnClickListener(CaRootCertificateClickListener(this@CaRootCertificateActivity, ACTION_BACK))
        }
    }

    override fun getLayoutResId() = R.layout.activity_ca_root_certificate

    override fun configure(params: CaRootCertificateParameters) {
        val importButton = requireViewById<View>(R.id.ca_root_certificate_import)
        val inspectButton = requireViewById<View>(R.id.ca_root_certificate_inspect)
        val removeButton = requireViewById<View>(R.id.ca_root_certificate_remove)
        // Each status update looks the view up again rather than keeping a reference.
        params.statusText.observe(this) { requireViewById<TextView>(R.id.ca_root_certificate_status).text = it }
        params.statusIcon.observe(this) { requireViewById<ImageView>(R.id.ca_root_certificate_status_icon).setImageResource(it) }
        // imported and notImported are separate values, and this screen derives neither from the
        // other.
        params.imported.observe(this) { imported ->
            listOf(inspectButton, removeButton).forEach { it.visibility = if (imported) View.VISIBLE else View.GONE }
        }
        params.notImported.observe(this) { importButton.visibility = if (it) View.VISIBLE else View.GONE }
        // A null alert is ignored; otherwise the alert handles itself against this activity.
        params.alertMessage.observe(this) { it?.handle(this) }
        // Always started for a result, with the request code the presenter supplies.
        params.startActivityForResult.observe(this) { (intent, requestCode) -> startActivityForResult(intent, requestCode) }
        params.permissionDeniedMessage.observe(this) { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        params.dialog.observe(this) { it.show() }
        importButton.setOnClickListener(CaRootCertificateClickListener(this, ACTION_IMPORT))
        inspectButton.setOnClickListener(CaRootCertificateClickListener(this, ACTION_INSPECT))
        removeButton.setOnClickListener(CaRootCertificateClickListener(this, ACTION_REMOVE))
    }
}
