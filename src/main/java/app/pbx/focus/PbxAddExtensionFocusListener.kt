/*
 * Forwards focus changes of the add-extension screen to the presenter: action 0 posts to
 * extensionNumberFocused, and any other action posts to extensionNameFocused.
 */
package app.pbx.focus

import android.view.View
import com.soltavia.csg4.modules.pbx.extensions.PbxAddExtensionActivity

class PbxAddExtensionFocusListener(val activity: PbxAddExtensionActivity, val action:Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, focus: Boolean) {
        when(action) {
            0 -> activity.presenter.parameters.extensionNumberFocused.postValue(focus)
            else -> activity.presenter.parameters.extensionNameFocused.postValue(focus)
        }
    }
}
