/*
 * Receives broadcasts fired from notification buttons and turns the reject action into hanging up
 * the call that CallService currently holds.
 */
package com.soltavia.csg4.services.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.soltavia.csg4.services.call.CallService
import com.prireto.sc3.logging.Logger
import org.koin.core.KoinComponent
import org.koin.core.inject

class NotificationBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    private val callService: CallService by inject()

    private val actionIntentFilter = IntentFilter().apply {
        addAction(ACTION_REJECT_CALL)
    }

    /**
     * Actions other than ACTION_REJECT_CALL are ignored. With no current call, the branch does
     * nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_REJECT_CALL -> {
                Logger.info(
                    NotificationBroadcastReceiver::class.java,
                    "Call update: hangup button clicked on notification broadcast",
                )
                // Hangs up whichever call CallService holds when the broadcast arrives, not
                // necessarily the call the notification was built for.
                callService.currentCall?.hangUp()
            }
        }
    }

    companion object {
        /**
         * The action string onReceive compares against; a broadcast must carry exactly this value
         * to trigger the hang-up.
         */
        const val ACTION_REJECT_CALL = "ACTION_ANSWER_CALL"
    }
}
