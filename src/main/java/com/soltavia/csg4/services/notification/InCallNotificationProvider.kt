/*
 * Supplies the content of the ongoing-call notification for one CsgCall. It is non-silent, normal
 * priority, on the "call" channel, with a title, a timestamp and no actions. Tapping it reopens
 * the call screen that matches the call type.
 */
package com.soltavia.csg4.services.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.Icon
import androidx.annotation.DrawableRes
import com.soltavia.csg4.R
import com.soltavia.csg4.services.call.CallActivityStarter
import com.soltavia.csg4.services.call.CsgCall
import org.koin.core.KoinComponent
import org.koin.core.inject

class InCallNotificationProvider(private val call: CsgCall) :
    NotificationProvider,
    KoinComponent {

    private val context: Context by inject()

    private val callActivityStarter: CallActivityStarter by inject()

    override val type: NotificationType
        get() = NotificationType.IN_CALL

    override val isSilent: Boolean
        get() = false

    override fun getChannelId(): String = "call"

    override fun getTitle(): String = context.getString(R.string.call_in_progress)

    override fun getLargeIcon(): Icon? = null

    @DrawableRes
    override fun getSmallIcon(): Int = R.drawable.ic_notification_call

    override fun isHighPriority(): Boolean = false

    /**
     * The timestamp is shown here, while the incoming-call notification hides it.
     */
    override fun shouldShowWhen(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getActions(): List<Notification.Action> = emptyList()

    /**
     * Chosen each time the intent is requested: a video call opens the video call activity, and
     * any other call opens the regular call activity.
     */
    override fun getContentIntent(): PendingIntent = if (call.isVideoCall()) {
        callActivityStarter.getVideoCallActivityIntent()
    } else {
        callActivityStarter.getCallActivityIntent()
    }
}
