/*
 * Shows a PBX contact's extensions in a vertical list and turns the presenter's LiveData and
 * events into UI: redrawing the list, offering options for a tapped extension, placing a call and
 * opening other screens. Taps go to the presenter, which answers through PbxContactParameters or
 * its router's startActivityEvent, all observed in configure.
 */
package com.soltavia.csg4.modules.pbx

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.call.CallActivity
import com.soltavia.csg4.modules.pbx.dialog.PbxExtensionOptionSelectorDialog
import com.soltavia.csg4.modules.pbx.extensions.PbxExtensionsAdapter
import com.soltavia.csg4.services.call.CallActivityStarter
import com.soltavia.csg4.services.call.CallService
import org.koin.java.KoinJavaComponent

/**
 * A PBX contact: its extensions, each offering call, edit and delete, and a control adding one.
 * Opened with the contact's id in the extra [CsgActivityParameter.CONTACT_ID].
 */
class PbxContactActivity : CsgActivity<PbxContactParameters>() {

    override val presenter: PbxContactPresenter
        get() = super.presenter as PbxContactPresenter

    /**
     * The id is read only when the extra exists, so the 0 default is never used; without the extra
     * the presenter gets null and has no contact.
     */
    override fun createPresenter() = PbxContactPresenter(this,
        if (intent.hasExtra(CsgActivityParameter.CONTACT_ID)) intent.getLongExtra(CsgActivityParameter.CONTACT_ID, 0) else null)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            // Falls back to the generic title when there is no contact.
            title = presenter.contact?.displayName ?: getString(R.string.pbx_contact)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getLayoutResId() = R.layout.activity_pbx_contact

    override fun configure(params: PbxContactParameters) {
        val list = requireViewById<RecyclerView>(R.id.pbx_extensions_list)
        val adapter = PbxExtensionsAdapter(presenter)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.adapter = adapter

        params.extensions.observe(this) {
            adapter.extensions = it
            // Each value replaces the adapter's whole list, so the whole list is redrawn.
            adapter.notifyDataSetChanged()
        }
        // A new dialog for each event; the extension is captured, so the option picked is reported
        // with the extension it was offered for.
        params.optionsEvent.observe(this) { extension ->
            PbxExtensionOptionSelectorDialog(this).also { dialog ->
                dialog.optionListener = { option -> presenter.onOptionSelected(extension, option) }
            }.show()
        }
        requireViewById<View>(R.id.pbx_add_extension_button).setOnClickListener { presenter.onAddExtensionClicked() }
        params.callEvent.observe(this) { extension ->
            KoinJavaComponent.get(CallService::class.java).placeCall(presenter.contact?.uid.orEmpty(), extension.code)
            startActivity(Intent(this, CallActivity::class.java).setAction(CallActivityStarter.ACTION_CALL))
        }
        // A null request code means a plain start; the presenter's form opening always sends null.
        presenter.router.startActivityEvent.observe(this) { (intent, requestCode) ->
            if (requestCode == null) startActivity(intent) else startActivityForResult(intent, requestCode)
        }
    }

    /** Back from the extension form: list what it stored. */
    override fun onResume() {
        super.onResume()
        // The presenter also loads in its init, so on first open the list is loaded twice.
        presenter.loadExtensions()
    }
}
