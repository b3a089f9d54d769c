package com.soltavia.csg4.services.call

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.soltavia.csg4.modules.call.CallActivity
import com.soltavia.csg4.services.notification.NotificationBroadcastReceiver

/**
 * What the call notifications fire: the call screen, opened with an action that says for what, and
 * the broadcast that rejects the ringing call.
 */
class CallActivityStarter(private val context: Context) {

    fun getCallActivityIntent(): PendingIntent = callActivity(ACTION_CALL)

    fun getVideoCallActivityIntent(): PendingIntent = callActivity(ACTION_VIDEO_CALL)

    fun getAnswerCallActivityIntent(): PendingIntent = callActivity(ACTION_ANSWER_CALL)

    fun getIncomingCallActivityIntent(): PendingIntent = callActivity(ACTION_INCOMING_CALL)

    /** Goes to [NotificationBroadcastReceiver], which hangs up on its ACTION_REJECT_CALL. */
    fun getRejectCallBroadcastIntent(): PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, NotificationBroadcastReceiver::class.java)
            .setAction(NotificationBroadcastReceiver.ACTION_REJECT_CALL),
        PendingIntent.FLAG_IMMUTABLE,
    )

    /** Request code 0 for each: their actions tell the PendingIntents apart. */
    private fun callActivity(action: String): PendingIntent = PendingIntent.getActivity(
        context,
        0,
        Intent(context, CallActivity::class.java).setAction(action),
        PendingIntent.FLAG_IMMUTABLE,
    )

    companion object {
        const val ACTION_CALL = "com.soltavia.csg4.action.CALL"
        const val ACTION_VIDEO_CALL = "com.soltavia.csg4.action.VIDEO_CALL"
        const val ACTION_ANSWER_CALL = "com.soltavia.csg4.action.ANSWER_CALL"
        const val ACTION_INCOMING_CALL = "com.soltavia.csg4.action.INCOMING_CALL"
    }
}
