/*
 * Picks the string template for a group notification's type and fills it with who acted and the
 * notification's body.
 */
package com.soltavia.csg4.modules.conversations

import android.content.Context
import com.prireto.sc3.R
import com.prireto.sc3.storage.dao.DbEcsNotificationType

/**
 * The texts that stand for conversation items.
 */
object CsgConversationPreviewCreator {

    /** What a group notification tells: who ([sender], else "Someone") did what in the group [body]. */
    fun buildNotificationText(sender: String?, type: DbEcsNotificationType, body: String?, context: Context): CharSequence {
        // The when is used as a value, so every notification type needs its own branch; a new type
        // will not compile until one is added here.
        val template = when (type) {
            DbEcsNotificationType.GROUP_CREATED -> R.string.group_notification_created
            DbEcsNotificationType.GROUP_DELETED -> R.string.group_notification_deleted
            DbEcsNotificationType.USER_ADDED -> R.string.group_notification_added
            DbEcsNotificationType.USER_REMOVED -> R.string.group_notification_removed
            DbEcsNotificationType.USER_LEFT -> R.string.group_notification_left
            DbEcsNotificationType.USER_PROMOTED -> R.string.group_notification_promoted
            DbEcsNotificationType.USER_DEMOTED -> R.string.group_notification_demoted
        }
        // The template gets two arguments, the sender first and the body second: a null sender
        // becomes the localized "someone" text, and a null body becomes an empty string.
        return context.getString(template, sender ?: context.getString(R.string.group_notification_someone), body.orEmpty())
    }
}
