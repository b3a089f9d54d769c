package com.soltavia.csg4.services.applock

/**
 * The app's PIN lock. A screen that sends the user out of the app (a file picker) skips the lock
 * that would show on return.
 */
class PinLock {

    @JvmField
    var skipNextLock = false

}
