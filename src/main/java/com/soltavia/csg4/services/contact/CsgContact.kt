package com.soltavia.csg4.services.contact

/**
 * A stored contact, as the screens show it: a person, or a group.
 */
class CsgContact(
    @JvmField val id: Long,
    @JvmField val uid: String?,
    @JvmField val displayName: String,
    @JvmField val isGroup: Boolean,
)
