/*
 * Shows the privacy policy text under a toolbar with a back arrow. The presenter loads the text
 * from a string resource, and configure observes it and puts it into csg_fragment_plain_text.
 */
package com.soltavia.csg4.modules.settings.about.privacy_policy

import com.soltavia.csg4.R
import androidx.appcompat.widget.Toolbar
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.base.CsgParameters
import kotlinx.android.synthetic.main.activity_privacy_policy.*

class PrivacyPolicyActivity : CsgActivity<PrivacyPolicyParameters>() {

    // The activity passes itself as the Context that the presenter uses to read the string
    // resource.
    override fun createPresenter() =
        PrivacyPolicyPresenter(this)

    override fun getToolbar(): Toolbar =
        csg_basic_toolbar

    override fun setupToolbar() {
        csg_basic_toolbar.apply {
            title = getString(R.string.privacy_policy_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getLayoutResId(): Int =
        R.layout.activity_privacy_policy

    // Each new contentText value replaces the whole displayed text.
    override fun configure(parameters: PrivacyPolicyParameters) {
        parameters.contentText.observe(this, { contentText: String ->
            csg_fragment_plain_text.text = contentText
        })
    }
}
