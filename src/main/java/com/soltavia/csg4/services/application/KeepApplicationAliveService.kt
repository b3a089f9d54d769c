package com.soltavia.csg4.services.application

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Keeps the app's process running, for messages and calls to come in, through a foreground service.
 */
class KeepApplicationAliveService(private val context: Context) {

    fun start() {
        ContextCompat.startForegroundService(context, Intent().setClassName(context, FOREGROUND_SERVICE))
    }

    private companion object {
        const val FOREGROUND_SERVICE = "com.soltavia.csg4.services.notification.KeepApplicationAliveForegroundService"
    }
}
