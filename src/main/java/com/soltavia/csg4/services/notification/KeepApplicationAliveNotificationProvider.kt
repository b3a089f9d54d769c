/*
 * Describes the persistent keep-alive notification on the "service" channel. It is non-silent and
 * normal priority, with a timestamp, no large icon and no actions. Tapping it launches the startup
 * activity.
 */
package com.soltavia.csg4.services.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import androidx.annotation.DrawableRes
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.splash.CsgStartupActivity
import org.koin.core.KoinComponent
import org.koin.core.inject

class KeepApplicationAliveNotificationProvider : NotificationProvider, KoinComponent {

    private val context: Context by inject()

    override val type: NotificationType
        get() = NotificationType.KEEP_APPLICATION_ALIVE

    override val isSilent: Boolean
        get() = false

    override fun getChannelId(): String = "service"

    override fun getTitle(): String = context.getString(R.string.keep_application_alive)

    override fun getLargeIcon(): Icon? = null

    @DrawableRes
    override fun getSmallIcon(): Int = R.drawable.ic_keep_application_alive

    override fun isHighPriority(): Boolean = false

    override fun shouldShowWhen(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getActions(): List<Notification.Action> = emptyList()

    /**
     * Request code 0 with FLAG_IMMUTABLE means the wrapped Intent cannot be filled in by whoever
     * fires it. No task flags are set, unlike the message and missed-call providers, which clear
     * the existing task.
     */
    override fun getContentIntent(): PendingIntent {
        val intent = Intent(context, CsgStartupActivity::class.java)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
