/*
 * Turns a click in the extension option dialog into a selection: action 0 picks CALL, 1 picks EDIT
 * and any other value picks DELETE, and then the dismiss event fires.
 */
package app.pbx.option

import android.view.View
import com.soltavia.csg4.modules.pbx.dialog.PbxExtensionOption
import com.soltavia.csg4.modules.pbx.dialog.PbxExtensionOptionSelectorDialog

class PbxExtensionOptionClickListener(val dialog: PbxExtensionOptionSelectorDialog, val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            0 -> {
                val presenter = dialog.presenter
                // The option is set before the dismiss event, so an observer reacting to dismissal
                // already finds the chosen option.
                presenter.parameters.optionSelected.setValue(PbxExtensionOption.CALL)
                presenter.parameters.dismissEvent.setValue(Unit)
            }
            1 -> {
                val presenter = dialog.presenter
                presenter.parameters.optionSelected.setValue(PbxExtensionOption.EDIT)
                presenter.parameters.dismissEvent.setValue(Unit)
            }
            else -> {
                val presenter = dialog.presenter
                presenter.parameters.optionSelected.setValue(PbxExtensionOption.DELETE)
                presenter.parameters.dismissEvent.setValue(Unit)
            }
        }
    }
}
