/*
 * Holds the terms and conditions text for its screen to display.
 */
package com.soltavia.csg4.modules.settings.about.terms_and_conditions

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters

class TermsAndConditionsParameters : CsgParameters() {
    val contentText = MutableLiveData<String>()
}
