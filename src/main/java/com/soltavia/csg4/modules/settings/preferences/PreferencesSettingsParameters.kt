/*
 * Live values for the preferences screen: nine on/off preferences and two optional text values,
 * the support contact and a user setting. Each value stays null until something assigns it.
 */
package com.soltavia.csg4.modules.settings.preferences

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters

class PreferencesSettingsParameters : CsgParameters() {
    val exportAttachmentConfirmation = MutableLiveData<Boolean>()
    val fullVersion = MutableLiveData<Boolean>()
    val preventScreenshot = MutableLiveData<Boolean>()
    val callRating = MutableLiveData<Boolean>()
    val supportContact = MutableLiveData<String?>()
    val callHistory = MutableLiveData<Boolean>()
    val callStats = MutableLiveData<Boolean>()
    val errorReporting = MutableLiveData<Boolean>()
    val userSetting = MutableLiveData<String?>()
    val activityLogging = MutableLiveData<Boolean>()
    val hideNotifications = MutableLiveData<Boolean>()
}
