/*
 * Loads the privacy policy string into the parameters once, at construction.
 */
package com.soltavia.csg4.modules.settings.about.privacy_policy

import com.soltavia.csg4.R
import android.content.Context
import com.soltavia.csg4.modules.base.CsgPresenter
import org.koin.core.KoinComponent

/**
 * context is only a constructor parameter, so the presenter keeps no reference to the activity
 * after init.
 */
class PrivacyPolicyPresenter(context: Context) : CsgPresenter<PrivacyPolicyParameters>(), KoinComponent {

    override val parameters =
        PrivacyPolicyParameters()

    init {
        parameters.contentText.setValue(context.getString(R.string.privacy_policy_text))
    }

}
