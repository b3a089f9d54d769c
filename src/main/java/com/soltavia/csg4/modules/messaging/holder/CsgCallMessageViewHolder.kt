/*
 * Holds the views and colours of a call row in a conversation, and picks the row's status text and
 * icon from how the call ended and which way it went. Each holder resolves its text and bubble
 * colours and builds its own CsgConversationOperations once, when it is created, so the binding
 * code can reuse them. Any end other than CsgDisconnectCause.SUCCESS reads as a lost connection.
 */
package com.soltavia.csg4.modules.messaging.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.prireto.sc3.R
import com.soltavia.csg4.services.call.CsgDisconnectCause

class CsgCallMessageViewHolder(view: View) : CsgBaseMessageViewHolder(view) {

    val callMessage: TextView = view.findViewById(R.id.call_message)
    val callStatus: ImageView = view.findViewById(R.id.call_status)
    val textColor = ContextCompat.getColor(view.context, R.color.grey_dark)
    val bubbleBackgroundColor = ContextCompat.getColor(view.context, R.color.grey_white)
    val conversationOperations = CsgConversationOperations(view.context)
}

/**
 * How a call shows in the conversation: its text and icon.
 */
class CsgConversationOperations(private val context: Context) {

    fun callStatusText(cause: CsgDisconnectCause): String = context.getString(
        if (cause == CsgDisconnectCause.SUCCESS) R.string.call_status_completed else R.string.call_status_lost_connection)

    @DrawableRes
    fun videoCallIcon(cause: CsgDisconnectCause, isIncoming: Boolean) = when {
        cause != CsgDisconnectCause.SUCCESS -> R.drawable.ic_call_lost
        isIncoming -> R.drawable.ic_video_call_incoming
        else -> R.drawable.ic_video_call_outgoing
    }

    @DrawableRes
    fun voiceCallIcon(cause: CsgDisconnectCause, isIncoming: Boolean) = when {
        cause != CsgDisconnectCause.SUCCESS -> R.drawable.ic_call_lost
        isIncoming -> R.drawable.ic_call_incoming
        else -> R.drawable.ic_call_outgoing
    }
}
