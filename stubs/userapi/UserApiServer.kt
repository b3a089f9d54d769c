// Stand-in for the app's user API server, which can't be had here: a JDK HTTP server on 127.0.0.1
// that answers the requests the app sends (sign-up, sign-in, reset password) for the accounts it has
// been given or that signed up, with the response codes of the user API.
package userapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class UserApiServer : AutoCloseable {

    /** The accounts by username (their e-mail address), each with its UID. */
    private val accounts = ConcurrentHashMap<String, String>()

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
        server.start()
    }

    /** Keeps an account for [username]; returns its UID. */
    fun addAccount(username: String): String = UUID.randomUUID().toString().also { accounts[username] = it }

    private fun reply(code: String, uid: String? = null) = code to uid

    /**
     * Answers [path] with what [handle] makes of the request's [field]: success codes (E01xx) with
     * 200, others with 400; a request without the field gets 400 and an empty body.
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

    override fun close() = server.stop(0)
}
