/*
 * Describes the summary notification for new messages on the "msg" channel. It is high priority,
 * with a timestamp and no actions. The title is a plural string filled with ConversationService's
 * message count, read fresh on every getTitle call. Tapping it opens the startup activity in a
 * new, cleared task.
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

class MessageNotificationProvider : NotificationProvider, KoinComponent {

    private val context: Context by inject()

    private val conversationService: ConversationService by inject()

    override val type: NotificationType
        get() = NotificationType.MESSAGE

    override val isSilent: Boolean
        get() = false

    override fun getChannelId(): String = "msg"

    override fun getTitle(): String {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 1 selects the singular form, and 3 selects the plural form showing 3,
        // following the locale's plural rules.
        val messageCount = conversationService.getMessageCount()
        return context.resources.getQuantityString(
            R.plurals.notification_new_messages,
            messageCount,
            messageCount,
        )
    }

    override fun getLargeIcon(): Icon? = null

    @DrawableRes
    override fun getSmallIcon(): Int = R.drawable.ic_notification_msg

    override fun isHighPriority(): Boolean = true

    override fun shouldShowWhen(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getActions(): List<Notification.Action> = emptyList()

    override fun getContentIntent(): PendingIntent {
        val openAppIntent = Intent(context, CsgStartupActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK discards the app's existing task, so the startup
            // activity starts on an empty back stack.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // From Android 12 (S), a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added there, while earlier versions pass FLAG_UPDATE_CURRENT alone.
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
