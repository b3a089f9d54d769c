/*
 * Runs a foreground service that keeps an ongoing-call notification up while a call exists. Each
 * start command first reads the current call from CallService. It then asks NotificationService to
 * show an InCallNotificationProvider notification for that call. A returned id and notification
 * promote the service to the foreground, while a missing call or a null result stops it.
 */
package com.soltavia.csg4.services.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.soltavia.csg4.services.call.CallService
import com.prireto.sc3.logging.Logger
import org.koin.core.KoinComponent
import org.koin.core.inject

class InCallForegroundService : Service(), KoinComponent {

    private val callService: CallService by inject()

    private val notificationService: NotificationService by inject()

    /**
     * Not sticky: if the system kills the service it is not recreated on its own, so it comes back
     * only through a new start command, which checks the call again.
     */
    private val startMode = START_NOT_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val call = callService.currentCall ?: run {
            Logger.info(
                InCallForegroundService::class.java,
                "stopping in call foreground service because there is no active call",
            )
            stopSelf()
            return startMode
        }
        // A null result from showNotification is treated as the in-call notification being
        // disabled, so the service stops instead of starting the foreground state.
        notificationService.showNotification(InCallNotificationProvider(call))
            ?.let { (id, notification) ->
                Logger.info(InCallForegroundService::class.java, "starting in call foreground service")
                startForeground(id, notification)
            } ?: run {
            Logger.info(
                InCallForegroundService::class.java,
                "stopping in call foreground service because in call notification is disabled",
            )
            stopSelf()
        }
        return startMode
    }
}
