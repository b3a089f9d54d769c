/*
 * Holds the troubleshooting screen's parameters and the injected helpers that
 * TroubleshootingClickListener uses to build intents and read the user's UID.
 */
package com.soltavia.csg4.modules.settings.troubleshooting

import android.content.Context
import com.soltavia.csg4.CsgDispatchers
import com.soltavia.csg4.NavigationIntents
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.user_details.UserDetails
import com.prireto.sc3.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

class TroubleshootingPresenter(val context: Context): CsgPresenter<TroubleshootingParameters>(),
    CoroutineScope, KoinComponent {
    override val coroutineContext: CoroutineContext

    /**
     * Koin's inject resolves lazily, so dispatchers is first looked up when init reads it.
     */
    val dispatchers: CsgDispatchers by inject()

    val navigationIntents: NavigationIntents by inject()

    val userDetails: UserDetails by inject()

    fun getParams(): CsgParameters {
        return parameters
    }

    /**
     * This must stay above init, because initializers run in declaration order and init writes
     * faqVisible into this object.
     */
    override val parameters = TroubleshootingParameters()

    init {
        // The scope uses the main dispatcher plus a fresh Job, which parents the coroutines
        // launched from this presenter.
        coroutineContext = dispatchers.main + Job()
        // The FAQ row is shown only when the production FAQ link string is non-empty.
        parameters.faqVisible.value = (context.getString(R.string.faq_link_path_prod).isNotEmpty())
    }
}
