/*
 * Builds the extension form: creates the presenter from the intent extras, wires the name and code
 * fields and the save button to it, and mirrors its LiveData into the toolbar title, the field
 * texts and the save button. Every edit to either field sends both current values to the
 * presenter, which sets whether saving is enabled.
 */
package com.soltavia.csg4.modules.pbx.extensions

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.pbx.focus.PbxAddExtensionFocusListener
import com.prireto.sc3.R
import com.soltavia.csg4.modules.CsgActivityParameter

/**
 * The form that adds an extension to a PBX contact, or edits the one in the extra [EXTENSION].
 * Opened with the contact's id in [CsgActivityParameter.CONTACT_ID]. Not a CsgActivity: its
 * presenter throws when the contact cannot be loaded, and the screen then closes.
 */
class PbxAddExtensionActivity : AppCompatActivity() {

    lateinit var presenter: PbxAddExtensionPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = try {
            // Without the contact id extra getLongExtra returns 0, which is passed on as "0".
            PbxAddExtensionPresenter(intent.getLongExtra(CsgActivityParameter.CONTACT_ID, 0).toString(),
                intent.getSerializableExtra(EXTENSION) as PbxExtension?)
        } catch (e: Exception) {
            finish()
            // Returning before setContentView leaves no views or observers on a screen that is
            // closing.
            return
        }
        setContentView(R.layout.activity_pbx_add_extension)
        val toolbar = requireViewById<Toolbar>(R.id.csg_basic_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val nameInput = requireViewById<EditText>(R.id.pbx_extension_name_input)
        val codeInput = requireViewById<EditText>(R.id.pbx_extension_code_input)
        val saveButton = requireViewById<Button>(R.id.pbx_extension_save_button)
        codeInput.onFocusChangeListener = PbxAddExtensionFocusListener(this, 0)
        nameInput.onFocusChangeListener = PbxAddExtensionFocusListener(this, 1)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            // Reads both fields on each change, not just the edited one, so the presenter always
            // judges the pair.
            override fun afterTextChanged(text: Editable) = presenter.onFieldsChanged(nameInput.text.toString(), codeInput.text.toString())
        }
        nameInput.addTextChangedListener(watcher)
        codeInput.addTextChangedListener(watcher)
        saveButton.setOnClickListener {
            presenter.save(nameInput.text.toString(), codeInput.text.toString())
            // The screen closes right after save is called, without waiting for any result from
            // the presenter.
            finish()
        }
        with(presenter.parameters) {
            title.observe(this@PbxAddExtensionActivity) { toolbar.title = it }
            saveButtonText.observe(this@PbxAddExtensionActivity) { saveButton.text = it }
            // setText fires the watcher above, so filling the fields from the presenter also
            // reports them back through onFieldsChanged.
            extensionName.observe(this@PbxAddExtensionActivity) { nameInput.setText(it) }
            extensionCode.observe(this@PbxAddExtensionActivity) { codeInput.setText(it) }
            saveEnabled.observe(this@PbxAddExtensionActivity) { saveButton.isEnabled = it }
        }
    }

    companion object {
        /** The extra holding the [PbxExtension] to edit; without it the form adds one. */
        const val EXTENSION = "EXTENSION"
    }
}
