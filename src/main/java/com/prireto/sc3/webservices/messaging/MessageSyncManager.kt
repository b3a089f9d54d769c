package com.prireto.sc3.webservices.messaging

import app.background.tasks.MultiTaskRunnable
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.prireto.sc3.conversations.MessageReceiver
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.webservices.ApiRequest
import com.prireto.sc3.webservices.NetworkFunctions
import com.prireto.sc3.webservices.contact.ContactApi
import com.prireto.sc3.webservices.messaging.structs.IncomingMessageDtoArray
import com.soltavia.csg4.api.UrlProvider
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.connection.ConnectionStatus
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.concurrent.ExecutionException

/**
 * Fetches the messages that the server keeps for the user, a page at a time, on the message receiver's
 * thread, and hands each page to the receiver. A round ends when the statuses of its last page are
 * set, or when a page is empty or cannot be had. A round starts each time the engine's connection is
 * online: on creation if it is open, and whenever it comes online again.
 */
class MessageSyncManager : KoinComponent {

    /** True from the start of a round until it ends. */
    @Volatile
    var syncing = false
        private set

    @Volatile
    private var morePages = false

    val messageReceiver by lazy { MessageReceiver(Runnable { onDone() }, Runnable { fetch() }) }

    init {
        get<ConnectionService>().addConnectionStatusCallback { if (it == ConnectionStatus.ONLINE) sync() }
    }

    /** Starts a round. */
    fun sync() {
        syncing = true
        messageReceiver.handler.post { fetch() }
    }

    private fun onDone() {
        if (!morePages) syncing = false
    }

    private fun fetch() {
        val storage = get<PrivateStorage>()
        val body = mapOf("uid" to storage[PrivateKey.USER_UID], "did" to storage[PrivateKey.USER_DID])
        val url = ApiRequest.buildUrl(get<UrlProvider>().messaging.inbox, HashMap())
        val future = RequestFuture.newFuture<Any>()
        ContactApi.requestQueue.add(ApiRequest(Request.Method.POST, ApiRequest.proxyUrl(url), url,
            NetworkFunctions.gson.toJson(body), future, future, ApiRequest.APIType.MESSAGING))
        val page = try {
            NetworkFunctions.gson.fromJson(future.get() as String, IncomingMessageDtoArray::class.java)
        } catch (e: ExecutionException) {
            Logger.error(javaClass, "Unable to fetch the messages", e)
            morePages = false
            return onDone()
        }
        morePages = page.hasRemainingMessages()
        MultiTaskRunnable(messageReceiver, page, 16).run()
    }
}
