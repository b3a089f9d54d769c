package com.soltavia.csg4.modules

/**
 * Keys of the extras that screens are opened with.
 */
object CsgActivityParameter {
    /** The stored contact's row id. */
    const val CONTACT_ID = "CONTACT_ID"
}
