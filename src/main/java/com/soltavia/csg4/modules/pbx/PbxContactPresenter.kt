package com.soltavia.csg4.modules.pbx

import android.content.Context
import android.content.Intent
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.modules.base.CsgRouter
import com.soltavia.csg4.modules.pbx.dialog.PbxExtensionOption
import com.soltavia.csg4.modules.pbx.extensions.PbxAddExtensionActivity
import com.soltavia.csg4.modules.pbx.extensions.PbxExtension
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.contact.CsgContact
import com.soltavia.csg4.services.contact.PbxContactService
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * A PBX contact's extensions, and what is done with one: call, edit or delete it, or add one.
 */
class PbxContactPresenter(private val context: Context, contactId: Long?) :
    CsgPresenter<PbxContactParameters>(), KoinComponent {

    override val parameters = PbxContactParameters()

    val router = CsgRouter()

    private val contactService: ContactService by inject()
    private val pbxContactService: PbxContactService by inject()

    /** Null when the screen was opened without a stored contact: it then lists no extensions. */
    val contact: CsgContact? = contactId?.let { contactService.getContact(it.toString()) }

    init {
        loadExtensions()
    }

    fun loadExtensions() {
        parameters.extensions.value = contact?.let { pbxContactService.getExtensions(it.id) }.orEmpty()
    }

    fun onExtensionClicked(extension: PbxExtension) {
        parameters.optionsEvent.value = extension
    }

    /** Opens the extension form for the contact: editing [extension], or adding one when it is null. */
    private fun openForm(contact: CsgContact, extension: PbxExtension?) {
        router.startActivityEvent.value = Pair(Intent(context, PbxAddExtensionActivity::class.java)
            .putExtra(CsgActivityParameter.CONTACT_ID, contact.id)
            .putExtra(PbxAddExtensionActivity.EXTENSION, extension), null)
    }

    fun onAddExtensionClicked() {
        contact?.let { openForm(it, null) }
    }

    fun onOptionSelected(extension: PbxExtension, option: PbxExtensionOption) {
        val contact = contact ?: return
        when (option) {
            PbxExtensionOption.CALL -> parameters.callEvent.value = extension
            PbxExtensionOption.EDIT -> openForm(contact, extension)
            PbxExtensionOption.DELETE -> {
                pbxContactService.deleteExtension(contact.id, extension)
                loadExtensions()
            }
        }
    }
}
