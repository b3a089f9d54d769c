/*
 * Sends real HTTP requests from the request queue to a local UserApiServer. signIn writes the API
 * URL and the account's uid, device and outgoing IDs into storage, and the requests read them.
 * accept builds a contact-accept request over the given messages, attaches the shared
 * MessagingAPI, and queues it. Its listener collects unsendable replies in failed and server
 * refusals in refused. waitFor polls those lists while running main-looper tasks, so that queued
 * callbacks reach the listener.
 */
package com.prireto.sc3.webservices

import android.os.Looper
import com.google.gson.JsonParser
import com.prireto.sc3.webservices.contact.ContactApi
import com.prireto.sc3.webservices.messaging.Message
import com.prireto.sc3.webservices.messaging.MessagingAPI
import com.prireto.sc3.webservices.messaging.requests.MessagingAPIRequestContactAccept
import com.prireto.sc3.webservices.messaging.structs.MessageResponse
import com.prireto.sc3.webservices.user.requests.UserAPIRequestSendProfileUpdate
import com.prireto.sc3.webservices.user.structs.UserAPIProfileUpdate
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import userapi.UserApiServer

@RunWith(RobolectricTestRunner::class)
class WebRequestsTest {

    /**
     * One server per test instance, closed after each test.
     */
    private val server = UserApiServer()
    /**
     * The dbid and reference of each reply that could not be sent.
     */
    private val failed = mutableListOf<Pair<String, String?>>()
    /**
     * The recipient key and server response for each reply the server refused.
     */
    private val refused = mutableListOf<Pair<String, MessageResponse>>()
    private val messaging = MessagingAPI().apply {
        listener = object : MessagingAPI.Listener {
            override fun onSendFailed(dbid: String, reference: String?) { failed += dbid to reference }
            override fun onSendError(publicKey: String, response: MessageResponse) { refused += publicKey to response }
        }
    }

    @After
    fun stop() = server.close()

    private fun waitFor(done: () -> Boolean) {
        // Gives up after 10 seconds and polls every 20 ms.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no reply in time" }
            Thread.sleep(20)
            // The main looper is paused under Robolectric, so posted callbacks run only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Signs the account [uid] in at [apiUrl], on device "d1" with outgoing ID "o1". */
    private fun signIn(apiUrl: String, uid: String) {
        GlobalStorage.putString(GlobalKey.API_URL, apiUrl)
        val storage = KoinJavaComponent.get(PrivateStorage::class.java)
        storage[PrivateKey.USER_UID] = uid
        storage[PrivateKey.USER_DID] = "d1"
        storage[PrivateKey.USER_OUTGOING_ID] = "o1"
    }

    private fun message(sender: String, reference: String) = Message().also {
        it.sender = sender; it.body = "accepted"; it.reference = reference
    }

    private fun accept(vararg messages: Message) = MessagingAPIRequestContactAccept(arrayOf(*messages)).also {
        it.apiListener = messaging
        ContactApi.requestQueue.add(it.apiRequest)
    }

    @Test
    fun contactAcceptPostsARepliesBatchAndReportsTheRecipientsTheServerRefuses() {
        // addAccount returns the account's uid, and outgoingId gives the ID that replies to that
        // account are addressed to.
        val me = server.addAccount("me@example.org")
        val ann = server.outgoingId(server.addAccount("ann@example.org"))!!
        signIn(server.url, me)
        // "stranger" names no account on the server.
        val request = accept(message(ann, "r1"), message("stranger", "r2"))
        waitFor { refused.isNotEmpty() }

        // Both replies travel in a single POST.
        val posted = server.postedMessages.single()
        assertEquals(listOf(me, "d1"), listOf(posted["uid"].asString, posted["did"].asString))
        // The timestamp is in seconds and must lie within 10 seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - posted["timestamp"].asLong) < 10)
        assertEquals(NetworkFunctions.gson.toJsonTree(request.outgoingMessages.values), posted["messages"])
        val replies = posted["messages"].asJsonArray.map { it.asJsonObject }.associateBy { it["to"].asString }
        // from is the outgoing ID set at sign-in, while to, body and reference come from the
        // accepted message. The dbid is generated, so it is read back from the posted reply.
        assertEquals(JsonParser.parseString("""{"from":"o1","to":"$ann","mime_type":"TEXT_CONTACT_RESPONSE","body":"accepted",
            "ttl":604800,"reference":"r1","dbid":"${replies[ann]!!["dbid"].asString}","version":1}"""), replies[ann])
        assertEquals("stranger", refused.single().first)
        // Only the unknown recipient is refused, and a refusal is not also reported as a send
        // failure.
        assertEquals(listOf(1, "E0323"), refused.single().second.let { listOf(it.result, it.code) })
        assertTrue(failed.isEmpty())
    }

    @Test
    fun aProfileUpdateIsPutForItsUid() {
        val ann = server.addAccount("ann@example.org")
        signIn(server.url, ann)
        val update = UserAPIProfileUpdate(ann, "Ann", "Lee", "Hello")
        ContactApi.requestQueue.add(UserAPIRequestSendProfileUpdate(update).apiRequest)
        waitFor { server.profile(ann) != null }
        assertEquals(NetworkFunctions.gson.toJsonTree(update), server.profile(ann))
    }

    @Test
    fun aContactAcceptThatReachesNoServerReportsEachReplyFailed() {
        // A server that is closed at once leaves a URL nothing answers on.
        signIn(UserApiServer().apply { close() }.url, "me")
        val request = accept(message("a", "r1"), message("b", "r2"))
        waitFor { failed.size == 2 }
        // Every reply is reported by its dbid, which is a key of outgoingMessages, and with a null
        // reference even though r1 and r2 were given.
        assertEquals(request.outgoingMessages.keys, failed.map { it.first }.toSet())
        assertEquals(listOf(null, null), failed.map { it.second })
        assertTrue(refused.isEmpty())
    }
}
