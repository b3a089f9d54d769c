package com.soltavia.csg4.services.push

import push.PushService

/**
 * The device's token at the push service, which the server sends its wake-ups to.
 */
class PushTokenRepository {

    /** Null until the push service has given one. */
    var token: String? = null
        private set

    fun requestToken() = PushService.requestToken { token = it }
}
