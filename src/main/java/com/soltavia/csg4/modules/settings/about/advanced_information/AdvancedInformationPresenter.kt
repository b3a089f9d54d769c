/*
 * Collects the advanced-information values from three Koin-injected services and posts them into
 * the parameters that the activity observes. Every value is read once, in init, so the screen
 * shows a snapshot taken when the presenter is created.
 */
package com.soltavia.csg4.modules.settings.about.advanced_information

import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.app_details.ApplicationDetails
import com.soltavia.csg4.services.system_details.SystemDetails
import com.soltavia.csg4.services.user_details.UserDetails
import org.koin.core.KoinComponent
import org.koin.core.inject

class AdvancedInformationPresenter : CsgPresenter<AdvancedInformationParameters>(), KoinComponent {

    /**
     * This must stay above init, because Kotlin runs initializers in declaration order and init
     * posts into it.
     */
    override val parameters =
        AdvancedInformationParameters()

    /**
     * inject is lazy, but init reads these at once, so a missing Koin binding makes construction
     * fail.
     */
    private val systemDetails: SystemDetails by inject()
    private val applicationDetails: ApplicationDetails by inject()
    private val userDetails: UserDetails by inject()

    init {
        parameters.clientVersion.postValue(systemDetails.clientVersion)
        parameters.androidVersion.postValue(systemDetails.osVersion)
        parameters.applicationBuild.postValue(applicationDetails.applicationBuild)
        parameters.coreVersion.postValue(systemDetails.coreVersion)
        // vphoneVersion is converted with toInt before posting, and the activity turns it back
        // into text.
        parameters.vphoneVersion.postValue(systemDetails.vphoneVersion.toInt())
        parameters.lastUpdateDate.postValue(userDetails.lastUpdateDate)
    }

}
