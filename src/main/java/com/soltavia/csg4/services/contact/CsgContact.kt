package com.soltavia.csg4.services.contact

/**
 * A stored contact, as the screens show it: a person, or a group, with its picture and where it is
 * downloaded from when it has one.
 */
class CsgContact(
    @JvmField val id: Long,
    @JvmField val uid: String?,
    @JvmField val displayName: String,
    @JvmField val isGroup: Boolean,
    @JvmField val photo: ByteArray? = null,
    @JvmField val photoUri: String? = null,
)
