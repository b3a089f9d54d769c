package com.soltavia.csg4.services.user_details

/**
 * The account settings kept in [UserDetails].
 */
enum class UserDetailsKey {
    EXPORT_ATTACHMENT_CONFIRMATION,
    PREVENT_SCREENSHOT,
    CALL_RATING,
    CALL_HISTORY,
    CALL_STATS,
    ACTIVITY_LOGGING,
    USER_SETTING,
    PIN_LOCK_CALL,
}
