package com.soltavia.csg4.modules

/**
 * Keys of the extras that the app's screens are opened with.
 */
object CsgActivityParameter {
    /** The row id of the contact a screen shows, as text. */
    const val CONTACT_ID = "CONTACT_ID"
}
