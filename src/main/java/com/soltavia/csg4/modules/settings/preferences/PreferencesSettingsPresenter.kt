/*
 * Reads every preference flag once when the presenter is constructed and pushes each into the
 * screen's parameters, drawing on injected user details, private storage settings, the support
 * contact repository and two boolean resources of the build. Nothing in this presenter writes a
 * change back, so the screen shows a snapshot taken at construction.
 */
package com.soltavia.csg4.modules.settings.preferences

import android.content.Context

import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.private_storage.PrivateStorageService
import com.soltavia.csg4.services.support.SupportContactRepository
import com.soltavia.csg4.services.user_details.UserDetails
import com.soltavia.csg4.services.user_details.UserDetailsKey
import com.prireto.sc3.R

import org.koin.core.KoinComponent
import org.koin.core.inject

class PreferencesSettingsPresenter(
    private val context: Context
) : CsgPresenter<PreferencesSettingsParameters>(), KoinComponent {
    override val parameters = PreferencesSettingsParameters()
    val userDetails: UserDetails by inject()
    private val supportContactRepository: SupportContactRepository by inject()
    private val privateStorage: PrivateStorageService by inject()

    /**
     * This block runs after the properties above because Kotlin initializes in declaration order;
     * placed earlier, parameters and the injected services would not yet be set. Each injected
     * service is resolved on its first use here.
     */
    init {
        parameters.exportAttachmentConfirmation.setValue(userDetails.isEnabled(UserDetailsKey.EXPORT_ATTACHMENT_CONFIRMATION))
        // The resource stores the opposite sense, so a free build gives fullVersion false.
        parameters.fullVersion.setValue(!context.resources.getBoolean(R.bool.is_free_version))
        parameters.preventScreenshot.setValue(userDetails.isEnabled(UserDetailsKey.PREVENT_SCREENSHOT))
        parameters.callRating.setValue(userDetails.isEnabled(UserDetailsKey.CALL_RATING))
        parameters.supportContact.setValue(supportContactRepository.getSupportContact())
        parameters.callHistory.setValue(userDetails.isEnabled(UserDetailsKey.CALL_HISTORY))
        parameters.callStats.setValue(userDetails.isEnabled(UserDetailsKey.CALL_STATS))
        // Settings keep a disable flag, so disableErrorReporting false shows error reporting as
        // on.
        parameters.errorReporting.setValue(!privateStorage.getSettings().disableErrorReporting)
        parameters.userSetting.setValue(userDetails.userSetting())
        parameters.activityLogging.setValue(userDetails.isEnabled(UserDetailsKey.ACTIVITY_LOGGING))
        // Negated as well: show_notifications true gives hideNotifications false.
        parameters.hideNotifications.setValue(!context.resources.getBoolean(R.bool.show_notifications))
    }
}
