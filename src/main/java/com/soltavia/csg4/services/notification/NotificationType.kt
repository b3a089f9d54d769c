package com.soltavia.csg4.services.notification

/**
 * What a notification tells of; each kind is shown under its own id.
 */
enum class NotificationType {
    IN_CALL,
    INCOMING_CALL,
    KEEP_APPLICATION_ALIVE,
    MESSAGE,
    MISSED_CALL,
}
