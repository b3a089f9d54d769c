/*
 * Loads the terms and conditions string into the parameters once, at construction.
 */
package com.soltavia.csg4.modules.settings.about.terms_and_conditions

import com.soltavia.csg4.R
import android.content.Context
import com.soltavia.csg4.modules.base.CsgPresenter
import org.koin.core.KoinComponent

/**
 * context is only a constructor parameter, so the presenter holds no reference to the activity
 * after init.
 */
class TermsAndConditionsPresenter(context: Context) : CsgPresenter<TermsAndConditionsParameters>(), KoinComponent {

    override val parameters =
        TermsAndConditionsParameters()

    init {
        parameters.contentText.setValue(context.getString(R.string.terms_and_conditions_text))
    }

}
