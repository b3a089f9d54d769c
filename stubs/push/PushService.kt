// Stand-in for the push service's client library (it can't be had here): it hands out a new device
// token for each request, at once, and counts the requests.
package push

import java.util.UUID

object PushService {

    var requests = 0
        private set

    fun requestToken(onToken: (String) -> Unit) {
        requests++
        onToken(UUID.randomUUID().toString())
    }
}
