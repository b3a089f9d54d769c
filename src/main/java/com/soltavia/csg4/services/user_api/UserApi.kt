package com.soltavia.csg4.services.user_api

import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import com.prireto.sc3.webservices.user.UserAPI
import com.prireto.sc3.webservices.user.UserApiResponses.Responses
import com.prireto.sc3.webservices.user.requests.UserAPIRequest
import com.prireto.sc3.webservices.user.requests.UserAPIRequestAccount
import com.prireto.sc3.webservices.user.requests.UserAPIRequestSendResetPassword
import com.prireto.sc3.webservices.user.structs.UserAPIAccount
import com.prireto.sc3.webservices.user.structs.UserAPIAccountResponse
import com.prireto.sc3.webservices.user.structs.UserAPIResetPassword
import com.prireto.sc3.webservices.user.structs.UserAPIResetPasswordResponse
import com.soltavia.csg4.api.BasicUrlProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends the user API's requests; each reply, or failure, becomes a [Responses] published on
 * [responseEvent] on the main thread. A sign-in's reply also carries the account's UID.
 */
class UserApi : UserAPI {

    val responseEvent = ResponseEvent()

    /** The UID of the account that the last sign-in or sign-up answered for. */
    var accountUid: String? = null
        private set

    /** The replies of the user API are not cached. */
    private val queue = RequestQueue(NoCache(), BasicNetwork(HurlStack())).apply { start() }

    fun signIn(username: String, apiUrl: String) =
        send { UserAPIRequestAccount(UserAPIAccount(username), BasicUrlProvider(apiUrl).user.signIn) }

    fun signUp(username: String, apiUrl: String) =
        send { UserAPIRequestAccount(UserAPIAccount(username), BasicUrlProvider(apiUrl).user.signUp) }

    fun resetPassword(email: String, apiUrl: String) =
        send { UserAPIRequestSendResetPassword(UserAPIResetPassword(email), apiUrl) }

    /** Sends the request made; one whose API URL is no URL is answered ERROR_INVALID_URL. */
    private fun send(request: () -> UserAPIRequest) {
        val made = try {
            request()
        } catch (e: IllegalArgumentException) {
            return responseEvent.publish(Responses.ERROR_INVALID_URL)
        }
        made.apiListener = this
        queue.add(made.apiRequest)
    }

    override fun onResetPasswordResponse(response: UserAPIResetPasswordResponse) =
        responseEvent.publish(Responses.getResponse(response.code))

    override fun onAccountResponse(response: UserAPIAccountResponse) {
        accountUid = response.uid
        responseEvent.publish(Responses.getResponse(response.code))
    }

    override fun onEmptyResponse() = responseEvent.publish(Responses.ERROR_INVALID_RESPONSE)

    override fun onRequestFailed(failure: Responses) = responseEvent.publish(failure)

    class ResponseEvent {
        private val subscribers = CopyOnWriteArrayList<(Responses) -> Unit>()

        fun subscribe(subscriber: (Responses) -> Unit) {
            subscribers += subscriber
        }

        fun unsubscribe(subscriber: (Responses) -> Unit) {
            subscribers -= subscriber
        }

        fun publish(response: Responses) = subscribers.forEach { it(response) }
    }
}
