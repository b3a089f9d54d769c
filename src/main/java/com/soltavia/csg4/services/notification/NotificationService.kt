package com.soltavia.csg4.services.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.prireto.sc3.storage.dao.DbContact
import com.soltavia.csg4.R

/**
 * Shows the notifications that [NotificationProvider]s describe, each kind under its own id, on the
 * app's channels.
 */
class NotificationService(private val context: Context) {

    private val notificationManager = context.getSystemService(NotificationManager::class.java)!!

    /**
     * Shows [provider]'s notification and returns its id with it; null, with nothing shown, when the
     * user turned off the app's notifications or the provider's channel.
     */
    fun showNotification(provider: NotificationProvider): Pair<Int, Notification>? {
        createChannels()
        val channel = notificationManager.getNotificationChannel(provider.getChannelId())
        if (!notificationManager.areNotificationsEnabled() || channel.importance == NotificationManager.IMPORTANCE_NONE) {
            return null
        }
        val contentIntent = provider.getContentIntent()
        val builder = Notification.Builder(context, provider.getChannelId())
            .setContentTitle(provider.getTitle())
            .setSmallIcon(provider.getSmallIcon())
            .setLargeIcon(provider.getLargeIcon())
            .setShowWhen(provider.shouldShowWhen())
            .setPriority(if (provider.isHighPriority()) Notification.PRIORITY_HIGH else Notification.PRIORITY_DEFAULT)
            .setContentIntent(contentIntent)
        if (provider.isFullScreen()) builder.setFullScreenIntent(contentIntent, true)
        if (provider.isSilent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) builder.setSilent(true)
        provider.getActions().forEach(builder::addAction)
        val id = provider.type.ordinal + 1
        val notification = builder.build()
        notificationManager.notify(id, notification)
        return id to notification
    }

    fun cancelNotification(type: NotificationType) = notificationManager.cancel(type.ordinal + 1)

    /** A message notifies unless it comes from a group that the user is no longer in (status flag 128). */
    fun shouldNotify(contact: DbContact?): Boolean = contact != null && contact.status and 128 == 0

    /** Creating a channel again keeps what the user set for it. */
    private fun createChannels() {
        fun channel(id: String, name: Int, importance: Int) = NotificationChannel(id, context.getString(name), importance)
        notificationManager.createNotificationChannels(
            listOf(
                channel("call", R.string.notification_channel_call, NotificationManager.IMPORTANCE_HIGH),
                channel("missed_call", R.string.notification_channel_missed_call, NotificationManager.IMPORTANCE_HIGH),
                channel("msg", R.string.notification_channel_msg, NotificationManager.IMPORTANCE_HIGH),
                channel("service", R.string.notification_channel_service, NotificationManager.IMPORTANCE_LOW),
            ),
        )
    }
}
