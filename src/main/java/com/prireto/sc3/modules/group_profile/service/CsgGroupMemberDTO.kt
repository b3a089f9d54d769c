package com.prireto.sc3.modules.group_profile.service

/**
 * A member of a group, as its profile screens see it.
 */
class CsgGroupMemberDTO(@JvmField val uid: String, @JvmField val isAdmin: Boolean)
