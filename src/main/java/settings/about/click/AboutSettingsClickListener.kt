/*
 * Handles clicks on the about-settings screen, with one listener per action code. Codes 0 to 3
 * each build an explicit intent to a fixed activity from the presenter's context. They hand it,
 * paired with null, to the presenter's router through startActivityEvent. Any other code finishes
 * the activity instead.
 */
package settings.about.click

import android.content.Intent
import android.view.View

import com.soltavia.csg4.modules.settings.about.AboutSettingsActivity
import com.soltavia.csg4.modules.settings.about.AboutSettingsPresenter
import com.soltavia.csg4.modules.settings.about.advanced_information.AdvancedInformationActivity
import com.soltavia.csg4.modules.settings.about.privacy_policy.PrivacyPolicyActivity
import com.soltavia.csg4.modules.settings.about.terms_and_conditions.TermsAndConditionsActivity
import com.soltavia.csg4.modules.settings.about.third_party_license_information.ThirdPartyLicenseInformationActivity

/**
 * Click handler of the about settings screen; [action] selects the screen to open,
 * any other value closes the activity.
 */
class AboutSettingsClickListener(val activity: AboutSettingsActivity, val action: Int) : View.OnClickListener {

    /**
     * For example, action 2 targets the third-party license screen; 4 or -1 hit the else branch
     * and close the screen.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val presenter: AboutSettingsPresenter = activity.presenter
                val intent = Intent(presenter.context, TermsAndConditionsActivity::class.java)
                // The router's observer starts the activity; this listener never calls
                // startActivity itself.
                presenter.router.startActivityEvent.setValue(Pair(intent, null))
            }
            1 -> {
                val presenter: AboutSettingsPresenter = activity.presenter
                val intent = Intent(presenter.context, PrivacyPolicyActivity::class.java)
                presenter.router.startActivityEvent.setValue(Pair(intent, null))
            }
            2 -> {
                val presenter: AboutSettingsPresenter = activity.presenter
                val intent = Intent(presenter.context, ThirdPartyLicenseInformationActivity::class.java)
                presenter.router.startActivityEvent.setValue(Pair(intent, null))
            }
            3 -> {
                val presenter: AboutSettingsPresenter = activity.presenter
                val intent = Intent(presenter.context, AdvancedInformationActivity::class.java)
                presenter.router.startActivityEvent.setValue(Pair(intent, null))
            }
            else -> activity.finish()
        }
    }
}
