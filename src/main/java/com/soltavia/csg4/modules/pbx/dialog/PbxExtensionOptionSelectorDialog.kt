/*
 * Shows a bottom sheet with three actions for an extension (call, edit and delete), driven by a
 * PbxExtensionOptionSelectorPresenter. Once the sheet is shown, it observes the presenter's
 * LiveData with the activity as lifecycle owner. A selected option is passed to optionListener,
 * buttonsEnabled turns all three buttons on or off together, and dismissEvent closes the sheet.
 * optionListener is lateinit, so it must be assigned before an option is emitted, or reading it
 * throws.
 */
package com.soltavia.csg4.modules.pbx.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.transition.Transition
import app.pbx.option.PbxExtensionOptionClickListener
import com.soltavia.csg4.modules.pbx.PbxContactActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prireto.sc3.R

class PbxExtensionOptionSelectorDialog(val activity: PbxContactActivity) :
    BottomSheetDialog(activity, R.style.PbxExtensionOptionSheet),
    Transition.TransitionListener {
    val presenter = PbxExtensionOptionSelectorPresenter()
    /**
     * Callback set by the caller; invoked with every value optionSelected emits.
     */
    lateinit var optionListener: ((PbxExtensionOption) -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pbx_extension_options)
        // Views are wired up once the dialog is shown
        setOnShowListener { configure() }
    }

    private fun configure() {
        presenter.parameters.optionSelected
            .observe(activity, Observer { optionListener.invoke(it) })
        presenter.parameters.buttonsEnabled
            .observe(activity, Observer<Boolean> { enabled ->
                findViewById<TextView>(R.id.call_extension_button)!!.isEnabled = enabled
                findViewById<TextView>(R.id.edit_extension_button)!!.isEnabled = enabled
                findViewById<TextView>(R.id.delete_extension_button)!!.isEnabled = enabled
            })

        // The sheet closes whenever dismissEvent emits, whatever the emitted value is.
        presenter.parameters.dismissEvent.observe(activity, Observer { dismiss() })

        // Set options callback
        findViewById<TextView>(R.id.call_extension_button)!!
            .setOnClickListener(PbxExtensionOptionClickListener(this, 0))
        findViewById<TextView>(R.id.edit_extension_button)!!
            .setOnClickListener(PbxExtensionOptionClickListener(this, 1))
        findViewById<TextView>(R.id.delete_extension_button)!!
            .setOnClickListener(PbxExtensionOptionClickListener(this, 2))
    }

    /**
     * The dialog is registered as a TransitionListener, but every transition callback is left
     * empty.
     */
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
}
