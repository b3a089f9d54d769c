package com.soltavia.csg4.modules.sign_in

import android.content.Context
import android.util.Patterns
import com.prireto.sc3.R
import com.prireto.sc3.webservices.user.UserApiResponses.Responses
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.user_api.UserApi
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Signs the user in: the username first, then the account is asked for at the user API, at the
 * server the user typed or at the default one. A signed-in account's UID and API URL are stored and
 * its registration is complete.
 */
class CsgSignInPresenter(val context: Context) : CsgPresenter<CsgSignInParameters>(), KoinComponent {

    override val parameters = CsgSignInParameters()

    private val userApi: UserApi by inject()

    private val privateStorage: PrivateStorage by inject()

    /** The username and API URL of the sign-in that waits for its reply. */
    private var pending: Pair<String, String>? = null

    init {
        parameters.privateServerFieldVisible.value = GlobalStorage.getBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE)
        parameters.privateServerUrl.value = GlobalStorage.getString(GlobalKey.API_URL_TYPED_BY_USER).orEmpty()
        userApi.responseEvent.subscribe(::onResponse)
    }

    fun globalStorage() = GlobalStorage

    fun onUsernameChanged(username: String) {
        parameters.usernameValid = isUsername(username)
    }

    fun signIn(username: String, privateServerUrl: String) {
        val apiUrl = apiUrl(context, parameters.privateServerFieldVisible.value == true, privateServerUrl)
        pending = username to apiUrl
        parameters.loading.value = true
        userApi.signIn(username, apiUrl)
    }

    private fun onResponse(response: Responses) {
        val (username, apiUrl) = pending ?: return
        pending = null
        parameters.loading.value = false
        if (response == Responses.SUCCESS_LOGIN_SUCCESS) {
            privateStorage[PrivateKey.USER_UID] = userApi.accountUid
            GlobalStorage.putString(GlobalKey.USERNAME, username)
            GlobalStorage.putString(GlobalKey.API_URL, apiUrl)
            GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
            parameters.registrationComplete.value = Unit
        } else {
            parameters.message.value = response.message
        }
    }

    companion object {
        /** A username is the account's e-mail address. */
        fun isUsername(text: String) = Patterns.EMAIL_ADDRESS.matcher(text).matches()

        /** The server typed in the private-server field, kept as the user's own; else the default one. */
        fun apiUrl(context: Context, typed: Boolean, privateServerUrl: String): String =
            if (typed) privateServerUrl.trim().also { GlobalStorage.putString(GlobalKey.API_URL_TYPED_BY_USER, it) }
            else context.getString(R.string.api_default_url)
    }
}
