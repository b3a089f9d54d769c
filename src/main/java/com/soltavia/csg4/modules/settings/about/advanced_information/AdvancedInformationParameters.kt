/*
 * Values shown on the advanced information screen: the client, Android, core and vphone versions,
 * the application build and the last update date. vphoneVersion alone is an Int.
 */
package com.soltavia.csg4.modules.settings.about.advanced_information

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters

class AdvancedInformationParameters : CsgParameters() {
    val clientVersion = MutableLiveData<String>()
    val androidVersion = MutableLiveData<String>()
    val applicationBuild = MutableLiveData<String>()
    val coreVersion = MutableLiveData<String>()
    val vphoneVersion = MutableLiveData<Int>()
    val lastUpdateDate = MutableLiveData<String>()
}
