/*
 * Validates the sign-up form, sends it to UserApi and turns the reply into either the signed-up
 * event or a message. The server field's initial visibility and text are read from GlobalStorage
 * at construction. The username rule and the choice of server come from CsgSignInPresenter, so
 * both screens apply the same rules.
 */
package com.soltavia.csg4.modules.sign_up

import android.content.Context
import com.prireto.sc3.R
import com.prireto.sc3.webservices.user.UserApiResponses.Responses
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.modules.sign_in.CsgSignInPresenter
import com.soltavia.csg4.services.user_api.UserApi
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.utils.CsgValidationUtils
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Registers a new account at the user API, at the default server or at the one the user typed.
 */
class CsgSignUpPresenter(val context: Context) : CsgPresenter<CsgSignUpParameters>(), KoinComponent {

    override val parameters = CsgSignUpParameters()

    private val userApi: UserApi by inject()

    /**
     * True only between a sent signUp and its reply; replies arriving on the shared responseEvent
     * at any other time are ignored.
     */
    private var waiting = false

    init {
        parameters.privateServerFieldVisible.value = GlobalStorage.getBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE)
        parameters.privateServerUrl.value = GlobalStorage.getString(GlobalKey.API_URL_TYPED_BY_USER).orEmpty()
        userApi.responseEvent.subscribe(::onResponse)
    }

    fun globalStorage() = GlobalStorage

    /** Checks the username and, when it shows, the server field; then registers the account. */
    fun signUp(username: String, privateServerUrl: String) {
        val typed = parameters.privateServerFieldVisible.value == true
        val usernameValid = CsgSignInPresenter.isUsername(username)
        // Parsed as !typed || (non-blank && valid): a hidden field always passes, and a shown
        // field holding only spaces fails before the URL check.
        val serverValid = !typed || privateServerUrl.isNotBlank() && CsgValidationUtils.isValidUrlOrEmpty(privateServerUrl.trim())
        // Both errors are set on every attempt, so a field that has been corrected gets its old
        // error cleared to null.
        parameters.usernameError.value = if (usernameValid) null else context.getString(R.string.invalid_username_message)
        parameters.privateServerError.value = if (serverValid) null else context.getString(R.string.invalid_server_url)
        if (usernameValid && serverValid) {
            waiting = true
            parameters.loading.value = true
            // apiUrl also saves the typed server to GlobalStorage before the request is sent.
            userApi.signUp(username, CsgSignInPresenter.apiUrl(context, typed, privateServerUrl))
        }
    }

    private fun onResponse(response: Responses) {
        if (!waiting) return
        waiting = false
        parameters.loading.value = false
        if (response == Responses.SUCCESS_SIGNUP_COMPLETE) parameters.signedUp.value = Unit
        else parameters.message.value = response.message
    }
}
