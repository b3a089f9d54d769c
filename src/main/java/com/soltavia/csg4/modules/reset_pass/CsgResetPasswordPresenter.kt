/*
 * Prepares the reset-password form from resources and GlobalStorage and sends the request through
 * UserApi. Answers come back on responseEvent and are handed to handleResetPassResponse on this
 * presenter's coroutine scope, which writes the outcome into parameters. The scope is the main
 * dispatcher plus its own Job, so onDestroy can unsubscribe and cancel it independently of
 * anything else.
 */
package com.soltavia.csg4.modules.reset_pass

import com.soltavia.csg4.R
import android.content.Context
import com.soltavia.csg4.CsgDispatchers
import com.soltavia.csg4.NavigationIntents
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.app_details.ApplicationDetails
import com.soltavia.csg4.services.user_api.UserApi
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.prireto.sc3.webservices.user.UserApiResponses
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Drives the reset-password screen. User API responses reach it through a subscription made at
 * construction and ended, with its handlers, by [onDestroy].
 */
class CsgResetPasswordPresenter(
    val context: Context,
    private val email: String
) : CsgPresenter<CsgResetPasswordParameters>(),
    CoroutineScope,
    KoinComponent {

    private val dispatchersLazy = inject<CsgDispatchers>()
    /**
     * The presenter owns this Job; cancelling it in onDestroy stops any handling that is still
     * pending.
     */
    override val coroutineContext: CoroutineContext =
        dispatchersLazy.value.main + Job()

    private val userApiLazy = inject<UserApi>()

    override val parameters = CsgResetPasswordParameters()

    val navigationIntents: NavigationIntents by inject()

    val applicationDetails: ApplicationDetails by inject()

    private val userApi: UserApi
        get() = userApiLazy.value

    fun csgParameters(): CsgParameters = parameters

    /**
     * Kept in one field so that subscribe and unsubscribe receive the same object.
     */
    private val resetListener: KFunction<Unit> = ::onResetPassResponse

    init {
        parameters.privateServerChecked.value = context.resources.getBoolean(R.bool.private_server_checked)
        parameters.privateServerFieldVisible.value = GlobalStorage.getBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE)
        if (parameters.privateServerFieldVisible.value == true) {
            parameters.apiUrl.value = GlobalStorage.getString(GlobalKey.API_URL_TYPED_BY_USER)
                ?: context.getString(R.string.api_default_url)
        }
        // The URL the user typed last time, falling back to the default URL resource; it is set
        // whether or not the server field is visible.
        parameters.apiUrl.value = GlobalStorage.getString(GlobalKey.API_URL_TYPED_BY_USER)
            ?: context.getString(R.string.api_default_url)
        parameters.email.value = email
        userApi.responseEvent.subscribe(resetListener as (UserApiResponses.Responses) -> Unit)
    }

    /** Sends the reset e-mail to [email], through the server typed when its field shows, else the API URL. */
    fun sendResetPassword(email: String, serverUrl: String) {
        parameters.email.value = email
        // With the field visible, the typed URL is trimmed of surrounding spaces and stored, so
        // the next init pre-fills it; otherwise the URL set in init is used.
        val apiUrl = if (parameters.privateServerFieldVisible.value == true) {
            serverUrl.trim().also { GlobalStorage.putString(GlobalKey.API_URL_TYPED_BY_USER, it) }
        } else parameters.apiUrl.value!!
        // Cleared by the response handler on any response.
        parameters.loading.value = true
        userApi.resetPassword(email, apiUrl)
    }

    override fun onDestroy() {
        userApi.responseEvent.unsubscribe(resetListener as (UserApiResponses.Responses) -> Unit)
        coroutineContext.cancel()
    }

    private fun onResetPassResponse(response: UserApiResponses.Responses) {
        // Moves handling onto the scope, so LiveData is set through .value on its dispatcher; once
        // onDestroy has cancelled the scope, launches no longer run.
        launch { handleResetPassResponse(this@CsgResetPasswordPresenter, response) }
    }
}
