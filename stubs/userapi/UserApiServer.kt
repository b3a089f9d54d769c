// Stand-in for the app's web API server (user, messaging and contact APIs), which can't be had here:
// a JDK HTTP server on 127.0.0.1 that answers the requests the app sends for the accounts it has been
// given or that signed up: sign-up, sign-in and reset password with the response codes of the user API;
// profile updates, which it keeps; posted messages, which it keeps, with a result for each (accepted
// when addressed to an account's outgoing ID or username, to the archiver, or to the CCI gateway, which
// keeps the group requests they carry); the messages queued for an account, handed out a page at a
// time, and the statuses set for them; UID lookups of aliases, hashed or as text, with a status and an
// error code for an alias that names no account, or a server error when told to fail; and the files it
// has been given (pictures, attachments), to those who ask with their authorization. It seals messages
// for an account's key as the app's crypto core opens them: AES-256-GCM under the SHA-256 of the ECDH
// secret of the sender's and the recipient's EC keys.
package userapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class UserApiServer : AutoCloseable {

    /** The accounts by username (their e-mail address), each with its UID. */
    private val accounts = ConcurrentHashMap<String, String>()

    /** The outgoing ID that messages to each account are addressed to, by the account's UID. */
    private val outgoingIds = ConcurrentHashMap<String, String>()

    /** The profiles the accounts have put, by UID. */
    private val profiles = ConcurrentHashMap<String, JsonObject>()

    /** The pictures served, by path, each with the authorization it is asked with. */
    private val pictures = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    /** The bodies posted to the messaging endpoint, in the order they came. */
    val postedMessages = CopyOnWriteArrayList<JsonObject>()

    /** The group requests that the CCI gateway has been sent, as the JSON of their bodies, in the order they came. */
    val cciRequests = CopyOnWriteArrayList<JsonObject>()

    /** The messages queued for each account, by UID, until they are handed out. */
    private val inboxes = ConcurrentHashMap<String, MutableList<Any>>()

    /** How many queued messages a page holds. */
    @Volatile
    var pageSize = 50

    /** How many pages of messages have been handed out. */
    val pagesFetched = AtomicInteger()

    /** The statuses set for each message, by its GUID, in the order they came. */
    val statuses = ConcurrentHashMap<String, MutableList<String>>()

    /** The copies of items that the archiver has been sent, as the JSON of their bodies. */
    val archived = CopyOnWriteArrayList<JsonObject>()

    /** When set, contact lookups are answered with a server error. */
    @Volatile
    var contactQueryFails = false

    /** How long each reply waits, as a slow server's would. */
    @Volatile
    var replyDelayMillis = 0L

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The API URL that the app is to use. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        answer("/user/signup", "username") { username ->
            if (accounts.containsKey(username)) reply("E0308")
            else reply("E0103", addAccount(username))
        }
        answer("/user/signin", "username") { username ->
            accounts[username]?.let { reply("E0106", it) } ?: reply("E0315")
        }
        answer("/user/resetpassword", "email") { email ->
            if (accounts.containsKey(email)) reply("E0108") else reply("E0320")
        }
        // A message to an outgoing ID that is no account's, nor the CCI gateway's, is refused: result 1,
        // invalid user ID.
        answerJson("/messaging/messages") { _, request ->
            postedMessages += request
            val results = request.getAsJsonArray("messages").map { it.asJsonObject }.map { message ->
                val dbid = message.get("dbid")?.asString
                val to = message.get("to")?.asString
                if (to == CCI_GATEWAY || to == ARCHIVER) {
                    (if (to == CCI_GATEWAY) cciRequests else archived) += Gson().fromJson(message.get("body").asString, JsonObject::class.java)
                    mapOf("dbid" to dbid, "result" to 0)
                } else if (outgoingIds.containsValue(to) || accounts.containsKey(to)) mapOf("dbid" to dbid, "result" to 0)
                else mapOf("dbid" to dbid, "result" to 1, "code" to "E0323")
            }
            200 to mapOf("responses" to results)
        }
        // PUT /user/profile/{uid}: keeps the profile of a known UID and answers it.
        answerJson("/user/profile/") { exchange, request ->
            val uid = exchange.requestURI.path.removePrefix("/user/profile/")
            when {
                exchange.requestMethod != "PUT" -> 405 to null
                !accounts.containsValue(uid) -> 400 to mapOf("code" to "E0323")
                else -> 200 to request.also { profiles[uid] = it }
            }
        }
        // Hands out the next page of the account's queued messages, with how many remain.
        answerJson("/messaging/inbox") { _, request ->
            val inbox = inboxes.getOrPut(request.get("uid").asString) { mutableListOf() }
            synchronized(inbox) {
                val page = inbox.take(pageSize).also { inbox.subList(0, it.size).clear() }
                pagesFetched.incrementAndGet()
                200 to mapOf("messages" to page, "remaining" to inbox.size)
            }
        }
        answerJson("/messaging/statuses") { _, request ->
            request.getAsJsonArray("statuses").map { it.asJsonObject }.forEach {
                statuses.getOrPut(it.get("guid").asString) { CopyOnWriteArrayList() } += it.get("status").asString
            }
            200 to emptyMap<String, Any>()
        }
        // Answers each alias key asked with the UID of the account whose alias (username) has that key;
        // an alias of no account gets status 0 and the error code E0404.
        answerJson("/contact/uidlookup") { _, request ->
            val hashed = request.get("hashed")?.asBoolean ?: false
            val uidsByKey = accounts.entries.associate { (username, uid) -> (if (hashed) aliasKey(username) else username) to uid }
            if (contactQueryFails) 500 to null
            else 200 to request.getAsJsonArray("aliases").map { it.asString }.associateWith {
                uidsByKey[it]?.let { uid -> mapOf("uid" to uid, "status" to 1) } ?: mapOf("status" to 0, "error_code" to "E0404")
            }
        }
        server.createContext("/picture/") { exchange: HttpExchange ->
            exchange.use {
                val picture = pictures[it.requestURI.path]
                when {
                    picture == null -> it.sendResponseHeaders(404, -1)
                    it.requestHeaders.getFirst("Authorization") != picture.first -> it.sendResponseHeaders(401, -1)
                    else -> {
                        it.sendResponseHeaders(200, picture.second.size.toLong())
                        it.responseBody.write(picture.second)
                    }
                }
            }
        }
        server.start()
    }

    /** Keeps an account for [username], with an outgoing ID; returns its UID. */
    fun addAccount(username: String): String = UUID.randomUUID().toString().also {
        accounts[username] = it
        outgoingIds[it] = UUID.randomUUID().toString()
    }

    /** Queues [message] (the messaging API's JSON form of it) for the account [uid]. */
    fun queueMessage(uid: String, message: Map<String, Any?>) {
        val inbox = inboxes.getOrPut(uid) { mutableListOf() }
        synchronized(inbox) { inbox += message }
    }

    /** [text] sealed by the sender's private key for the recipient's public key (X.509), as Base64. */
    fun seal(text: ByteArray, sender: PrivateKey, recipient: ByteArray): String {
        val agreement = KeyAgreement.getInstance("ECDH")
        agreement.init(sender)
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(recipient)), true)
        return Base64.getEncoder().encodeToString(encrypt(text, MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())))
    }

    /** [data] encrypted with the AES-256 [key] as attachments are: the 12-byte IV, then the ciphertext. */
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(data)
    }

    /** The outgoing ID of the account [uid]. */
    fun outgoingId(uid: String): String? = outgoingIds[uid]

    /** The profile that the account [uid] has put last; null for none. */
    fun profile(uid: String): JsonObject? = profiles[uid]

    /** Serves [data] as a picture; returns its URI and the authorization it is served to. */
    fun addPicture(data: ByteArray): Pair<String, String> {
        val path = "/picture/${UUID.randomUUID()}"
        val authorization = UUID.randomUUID().toString()
        pictures[path] = authorization to data
        return "http://127.0.0.1:${server.address.port}$path" to authorization
    }

    /** The key an alias is looked up by: the first 32 characters of the hex SHA-256 of its text. */
    private fun aliasKey(alias: String) =
        MessageDigest.getInstance("SHA-256").digest(alias.toByteArray()).joinToString("") { "%02x".format(it) }.take(32)

    private fun reply(code: String, uid: String? = null) = code to uid

    /**
     * Answers [path] with what [handle] makes of the request: success codes (E01xx) with 200, others
     * with 400; a request without the field gets 400 and an empty body.
     */
    private fun answer(path: String, field: String, handle: (String) -> Pair<String, String?>) {
        server.createContext(path) { exchange: HttpExchange ->
            exchange.use {
                Thread.sleep(replyDelayMillis)
                val request = Gson().fromJson(it.requestBody.reader().readText(), JsonObject::class.java)
                val value = request?.get(field)?.takeUnless { v -> v.isJsonNull }?.asString
                if (value.isNullOrBlank()) {
                    it.sendResponseHeaders(400, 0)
                    return@use
                }
                val (code, uid) = handle(value)
                val body = Gson().toJson(mapOf("code" to code, "uid" to uid)).toByteArray()
                it.responseHeaders.add("Content-Type", "application/json")
                it.sendResponseHeaders(if (code.startsWith("E01")) 200 else 400, body.size.toLong())
                it.responseBody.write(body)
            }
        }
    }

    /**
     * Answers [path] with the status and JSON body that [handle] makes of the request's JSON object; a
     * request without one gets 400, and a null body is sent empty.
     */
    private fun answerJson(path: String, handle: (HttpExchange, JsonObject) -> Pair<Int, Any?>) {
        server.createContext(path) { exchange: HttpExchange ->
            exchange.use {
                Thread.sleep(replyDelayMillis)
                val request = Gson().fromJson(it.requestBody.reader().readText(), JsonObject::class.java)
                if (request == null) {
                    it.sendResponseHeaders(400, -1)
                    return@use
                }
                val (status, reply) = handle(it, request)
                val body = reply?.let { r -> Gson().toJson(r).toByteArray() } ?: ByteArray(0)
                it.responseHeaders.add("Content-Type", "application/json")
                it.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
                it.responseBody.write(body)
            }
        }
    }

    override fun close() = server.stop(0)

    companion object {
        /** The recipient that the group (CCI) requests are addressed to. */
        const val CCI_GATEWAY = "cci-gateway"

        /** The recipient that copies of items for the archiver are addressed to. */
        const val ARCHIVER = "archiver"
    }
}
