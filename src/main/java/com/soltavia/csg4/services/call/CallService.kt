package com.soltavia.csg4.services.call

import com.ralsalix.vphone.CallState
import com.ralsalix.vphone.Connection

/**
 * The calls of the engine's [connection].
 */
class CallService(private val connection: Connection) {

    /** The call ringing or in progress; null when there is none or it has ended. */
    val currentCall: CsgCall?
        get() = connection.currentCall?.takeIf { it.state != CallState.ENDED }?.let(::CsgCall)

    /** Ends the current call, as the app stops its services. */
    fun stop() {
        connection.currentCall?.hangUp()
    }
}
