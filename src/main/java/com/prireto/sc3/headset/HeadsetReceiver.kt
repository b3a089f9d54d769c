/*
 * register listens for the headset-plug broadcast; each one sets isPlugged from its "state" extra.
 */
package com.prireto.sc3.headset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears a wired headset plugged in or out.
 */
class HeadsetReceiver(private val context: Context) : BroadcastReceiver() {

    var isPlugged = false
        private set

    fun register() {
        context.registerReceiver(this, IntentFilter(Intent.ACTION_HEADSET_PLUG))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only a state of 1 counts as plugged; a missing extra reads as 0.
        isPlugged = intent.getIntExtra("state", 0) == 1
    }
}
