/*
 * Runs a foreground service whose only job is to hold a keep-alive notification so the app stays
 * in the foreground. Each start command asks NotificationService to show a
 * KeepApplicationAliveNotificationProvider notification. A returned id and notification start the
 * foreground state, and a null result, taken to mean the notification is disabled, stops the
 * service.
 */
package com.soltavia.csg4.services.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.prireto.sc3.logging.Logger
import org.koin.core.KoinComponent
import org.koin.core.inject

class KeepApplicationAliveForegroundService : Service(), KoinComponent {

    private val notificationService: NotificationService by inject()

    /**
     * Not sticky, so after the system kills the service it returns only through a new start
     * command.
     */
    private val startMode = START_NOT_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationService.showNotification(KeepApplicationAliveNotificationProvider())
            ?.let { (id, notification) ->
                Logger.info(
                    KeepApplicationAliveForegroundService::class.java,
                    "starting keep application alive foreground service",
                )
                startForeground(id, notification)
            } ?: run {
            Logger.info(
                KeepApplicationAliveForegroundService::class.java,
                "stopping keep application alive foreground service because keep application " +
                    "alive notification is disabled",
            )
            stopSelf()
        }
        return startMode
    }
}
