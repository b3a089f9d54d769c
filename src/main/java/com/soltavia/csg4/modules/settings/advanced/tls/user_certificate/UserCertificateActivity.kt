/*
 * Binds the presenter's live values to the certificate screen and sends the user's actions back:
 * selecting a file, clearing the certificate, and confirming with a password. Observers show the
 * certificate's label and state icon, enable the two buttons, and show alerts and permission
 * toasts. They also start the activity the presenter asks for, under its request code.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.user_certificate

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.utils.CsgDestructibleData

/**
 * The user's own TLS client certificate (.p12) and its password.
 */
class UserCertificateActivity : CsgActivity<UserCertificateParameters>() {

    /**
     * Narrowed by a cast, which holds because createPresenter returns this type.
     */
    override val presenter: UserCertificatePresenter
        get() = super.presenter as UserCertificatePresenter

    override fun createPresenter() = UserCertificatePresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            title = getString(R.string.own_certificate_title)
            setNavigationIcon(R.drawable.ic_csg_back)
            setNavigationOnClickListener { finish() }
        }
    }

    override fun getLayoutResId() = R.layout.activity_user_certificate

    override fun configure(params: UserCertificateParameters) {
        val selectButton = requireViewById<TextView>(R.id.user_certificate_select)
        val clearButton = requireViewById<TextView>(R.id.user_certificate_clear)
        val password = requireViewById<EditText>(R.id.user_certificate_password)
        params.certificateLabel.observe(this) { requireViewById<TextView>(R.id.user_certificate_label).text = it }
        params.certificateStateIcon.observe(this) { requireViewById<ImageView>(R.id.user_certificate_icon).setImageResource(it) }
        params.clearEnabled.observe(this) { clearButton.isEnabled = it }
        params.selectFileEnabled.observe(this) { selectButton.isEnabled = it }
        // A null alert shows nothing.
        params.alert.observe(this) { it?.handle(this) }
        params.startActivityEvent.observe(this) { (intent, requestCode) -> startActivityForResult(intent, requestCode) }
        // The Int is a string resource id, which this Toast.makeText overload resolves.
        params.permissionDeniedMessage.observe(this) { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        selectButton.setOnClickListener { presenter.onSelectFileClick() }
        clearButton.setOnClickListener { presenter.clearCertificate() }
        requireViewById<TextView>(R.id.user_certificate_confirm).setOnClickListener {
            // The password is read only when confirm is clicked, and it is handed over wrapped in
            // CsgDestructibleData.
            presenter.onConfirmClick(CsgDestructibleData(password.text.toString()))
        }
    }
}
