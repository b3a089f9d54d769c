/*
 * Describes the missed-call summary notification. It is high priority, with a timestamp and no
 * actions, and its title counts missed calls using ConversationService. The channel depends on the
 * Android version. Tapping opens the startup activity in a new, cleared task, built the same way
 * as the message notification's content intent.
 */
package com.soltavia.csg4.services.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.DrawableRes
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.splash.CsgStartupActivity
import com.soltavia.csg4.services.conversation.ConversationService
import org.koin.core.KoinComponent
import org.koin.core.inject

class MissedCallNotificationProvider : NotificationProvider, KoinComponent {

    private val context: Context by inject()

    private val conversationService: ConversationService by inject()

    override val type: NotificationType
        get() = NotificationType.MISSED_CALL

    override val isSilent: Boolean
        get() = false

    /**
     * Android 12 (S) and later use the "missed_call" channel, while earlier versions share the
     * "call" channel with the in-call and incoming-call notifications.
     */
    override fun getChannelId(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        "missed_call"
    } else {
        "call"
    }

    override fun getTitle(): String {
        // The missed-call count both picks the plural form and fills its placeholder; for example,
        // 2 yields the plural form showing 2.
        val missedCallCount = conversationService.getMissedCallCount()
        return context.resources.getQuantityString(
            R.plurals.notification_missed_calls,
            missedCallCount,
            missedCallCount,
        )
    }

    override fun getLargeIcon(): Icon? = null

    @DrawableRes
    override fun getSmallIcon(): Int = R.drawable.ic_notification_calls_missed

    override fun isHighPriority(): Boolean = true

    override fun shouldShowWhen(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getActions(): List<Notification.Action> = emptyList()

    override fun getContentIntent(): PendingIntent {
        val openAppIntent = Intent(context, CsgStartupActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // FLAG_MUTABLE is added only from S, where an explicit mutability flag is required.
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent (request code 0, same
        // target activity) take this Intent's extras instead of a new one being created.
        val openAppPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                0,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
        } else {
            PendingIntent.getActivity(
                context,
                0,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }
        return openAppPendingIntent
    }
}
