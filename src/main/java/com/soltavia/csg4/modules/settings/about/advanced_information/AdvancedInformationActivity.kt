/*
 * Shows read-only app and device details on one screen. The presenter fills its parameters object
 * once, when it is built. configure then observes six values, with this activity as owner, and
 * copies each one into its own text view. The toolbar methods all work on the csg_basic_toolbar
 * view from the layout that getLayoutResId returns.
 */
package com.soltavia.csg4.modules.settings.about.advanced_information

import com.soltavia.csg4.R
import androidx.appcompat.widget.Toolbar
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.base.CsgParameters
import kotlinx.android.synthetic.main.activity_advanced_information.*

class AdvancedInformationActivity : CsgActivity<AdvancedInformationParameters>() {

    override fun createPresenter() =
        AdvancedInformationPresenter()

    override fun getToolbar(): Toolbar =
        csg_basic_toolbar

    // The navigation icon calls onBackPressed, so tapping the arrow behaves like the system back
    // button.
    override fun setupToolbar() {
        csg_basic_toolbar.apply {
            title = getString(R.string.advanced_information_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getLayoutResId(): Int =
        R.layout.activity_advanced_information

    override fun configure(params: AdvancedInformationParameters) {
        params.clientVersion.observe(this, { value: String ->
            textview_advanced_information_client_version.text = value
        })
        params.androidVersion.observe(this, { value: String ->
            textview_advanced_information_android_version.text = value
        })
        params.applicationBuild.observe(this, { value: String ->
            textview_advanced_information_application_build.text = value
        })
        // coreVersion is written into the view named os_version, while androidVersion has its own
        // separate view.
        params.coreVersion.observe(this, { value: String ->
            textview_advanced_information_os_version.text = value
        })
        // Only this field carries an Int, so it is turned back into text with toString before
        // display.
        params.vphoneVersion.observe(this, { value: Int ->
            textview_advanced_information_vphone_version.text = value.toString()
        })
        params.lastUpdateDate.observe(this, { value: String ->
            textview_advanced_information_last_update_date.text = value
        })
    }
}
