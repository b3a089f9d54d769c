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
            WIPE_CALLS -> {
                /* Calls wipe toggle listener */
                val presenter: WipeDataSettingsPresenter = activity.getActivityPresenter()
                presenter.updateToggle(presenter.parameters.wipeCalls, isChecked)
            }

            else -> {
                /* Messages wipe toggle listener */
                val presenter: WipeDataSettingsPresenter = activity.getActivityPresenter()
                // Changing the messages wipe also sets the calls wipe to the same state,
                // so both toggles always end up matching after this listener fires.
                presenter.updateToggle(presenter.parameters.wipeCalls, isChecked)
                presenter.updateToggle(presenter.parameters.wipeMessages, isChecked)
            }
        }
    }

    /* Constructor */
    init {
        this.action = action
    }

    /* Action identifiers; any other value is the messages wipe toggle */
    companion object {
        /**
         * The calls wipe toggle; any other action value is handled as the messages wipe toggle.
         */
        const val WIPE_CALLS = 0
    }
}
