/*
 * Starts and stops the keep-alive foreground service, using an intent built anew for each call.
 */
package com.soltavia.csg4.services.application

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.soltavia.csg4.services.notification.KeepApplicationAliveForegroundService

/**
 * Starts and stops [KeepApplicationAliveForegroundService], which keeps the process alive.
 */
class KeepApplicationAliveService(private val context: Context) {

    private val intent get() = Intent(context, KeepApplicationAliveForegroundService::class.java)

    fun start() {
        // On Android 8 and later, the started service must call startForeground shortly
        // afterwards.
        ContextCompat.startForegroundService(context, intent)
    }

    fun stop() {
        context.stopService(intent)
    }
}
