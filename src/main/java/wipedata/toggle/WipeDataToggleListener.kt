package wipedata.toggle

import android.widget.CompoundButton
import com.soltavia.csg4.modules.settings.security.wipe_data.WipeDataSettingsActivity
import com.soltavia.csg4.modules.settings.security.wipe_data.WipeDataSettingsPresenter

/*
 * Class WipeDataToggleListener
 *
 */

class WipeDataToggleListener(private val activity: WipeDataSettingsActivity, action: Int) :
    CompoundButton.OnCheckedChangeListener {

    private val action: Int

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (action) {
            DISABLE_SYSTEM_NOTIFICATION_WARNING -> {
                /* System notifications toggle listener */
                val presenter: WipeDataSettingsPresenter = activity.activityPresenter
                presenter.updateToggle(presenter.parameters.systemNotificationWarning, isChecked)
            }

            else -> {
                /* Auto wipe toggle listener */
                val presenter: WipeDataSettingsPresenter = activity.activityPresenter
                // Changing auto wipe also sets the system notification warning to the same state,
                // so both toggles always end up matching after this listener fires.
                presenter.updateToggle(presenter.parameters.systemNotificationWarning, isChecked)
                presenter.updateToggle(presenter.parameters.autoWipe, isChecked)
            }
        }
    }

    /* Constructor */
    init {
        this.action = action
    }

    /* Action identifiers; any other value is the auto wipe toggle */
    companion object {
        /**
         * Any other action value is handled as the auto wipe toggle.
         */
        const val DISABLE_SYSTEM_NOTIFICATION_WARNING = 0
    }
}
