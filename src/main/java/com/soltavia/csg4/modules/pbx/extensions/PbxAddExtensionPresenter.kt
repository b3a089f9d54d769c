/*
 * Backs the form that adds an extension to a contact or edits one of its extensions. Construction
 * loads the contact and throws if it is missing. It then fills the form: edit mode (a non-null
 * extension) pre-fills the title, button text, name and code, while add mode sets only the title.
 * Save stays disabled until onFieldsChanged sees both fields filled, and save passes the new
 * PbxExtension, together with the edited one, to PbxContactService.
 */
package com.soltavia.csg4.modules.pbx.extensions

import android.content.Context
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.contact.CsgContact
import com.soltavia.csg4.services.contact.PbxContactService
import com.prireto.sc3.R
import org.koin.core.KoinComponent
import org.koin.core.inject

class PbxAddExtensionPresenter @Throws(Exception::class) constructor(
    private val contactId: String,
    private val extension: PbxExtension?
) : CsgPresenter<PbxAddExtensionParameters>(), KoinComponent {

    /**
     * Resolved from Koin only on first access, so the init block's getString calls trigger the
     * lookup.
     */
    private val contextLazy = inject<Context>()
    val context: Context
        get() = contextLazy.value

    private val contactServiceLazy = inject<ContactService>()
    private val pbxContactServiceLazy = inject<PbxContactService>()
    val contactService: ContactService
        get() = contactServiceLazy.value
    val pbxContactService: PbxContactService
        get() = pbxContactServiceLazy.value

    /**
     * Property initializers run in declaration order before init, so an unknown contactId fails
     * here with "Cannot load contact" before any parameter is set.
     */
    val contact: CsgContact = contactService.getContact(contactId)
        ?: throw Exception("Cannot load contact")

    override val parameters = PbxAddExtensionParameters()

    fun csgParameters(): CsgParameters = parameters

    init {
        if (extension != null) {
            val title = context.getString(R.string.edit_extension)
            val buttonText = context.getString(R.string.save_changes)
            val extensionName = extension.name
            val extensionCode = extension.code
            parameters.title.value = title
            parameters.saveButtonText.value = buttonText
            parameters.extensionName.value = extensionName
            parameters.extensionCode.value = extensionCode
        } else {
            parameters.title.value = context.getString(R.string.add_extension)
        }
        // Posted, so it is applied on the main thread afterwards; even in edit mode, save starts
        // disabled until onFieldsChanged runs.
        parameters.saveEnabled.postValue(false)
        parameters.loading.postValue(false)
    }

    /** Save can be pressed once both the name and the code are filled. */
    fun onFieldsChanged(name: String, code: String) {
        // For example, name "Sales" with code "" gives false, and "Sales" with "204" gives true.
        parameters.saveEnabled.value = name.isNotEmpty() && code.isNotEmpty()
    }

    /** Adds the extension to the contact, or in edit mode puts it in place of the one edited. */
    fun save(name: String, code: String) {
        // In add mode the third argument is null.
        pbxContactService.saveExtension(contact.id, PbxExtension(name, code), extension)
    }
}
