/*
 * Defines what each notification source supplies: its type, channel, title, icons, priority and
 * timestamp flags, full-screen request, actions and tap target. The foreground services pass
 * implementations to NotificationService.showNotification.
 */
package com.soltavia.csg4.services.notification

import android.app.Notification
import android.app.PendingIntent
import android.graphics.drawable.Icon
import androidx.annotation.DrawableRes

interface NotificationProvider {

    val type: NotificationType

    val isSilent: Boolean

    fun getChannelId(): String

    fun getTitle(): String

    fun getLargeIcon(): Icon?

    @DrawableRes
    fun getSmallIcon(): Int

    fun isHighPriority(): Boolean

    fun shouldShowWhen(): Boolean

    fun isFullScreen(): Boolean

    fun getActions(): List<Notification.Action>

    fun getContentIntent(): PendingIntent
}
