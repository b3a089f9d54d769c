/*
 * Holds the privacy policy text for its screen to display.
 */
package com.soltavia.csg4.modules.settings.about.privacy_policy

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters

class PrivacyPolicyParameters : CsgParameters() {
    val contentText = MutableLiveData<String>()
}
