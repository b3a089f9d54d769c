package com.soltavia.csg4.services.call

/**
 * The app's calls.
 */
class CallService {

    /** Ends the calls as the app stops its services: none runs without the calling engine. */
    fun stop() {}
}
