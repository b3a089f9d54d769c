/*
 * Describes the full-screen notification for a ringing CsgCall, with reject and answer buttons.
 * The title depends on whether the call is video, and the large icon comes from the caller's
 * contact photo when one is stored. Tapping opens the incoming-call activity. Both buttons are
 * withheld when the app's PIN lock and the PIN_LOCK_CALL user setting are both on, which leaves
 * only the content intent.
 */
package com.soltavia.csg4.services.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.Icon
import android.net.Uri
import androidx.annotation.DrawableRes
import com.soltavia.csg4.R
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.attachment.AttachmentService
import com.soltavia.csg4.services.call.CallActivityStarter
import com.soltavia.csg4.services.call.CsgCall
import com.soltavia.csg4.services.user_details.UserDetails
import com.soltavia.csg4.services.user_details.UserDetailsKey
import java.io.ByteArrayOutputStream
import java.io.File
import org.koin.core.KoinComponent
import org.koin.core.inject

class IncomingCallNotificationProvider(private val call: CsgCall) :
    NotificationProvider,
    KoinComponent {

    private val context: Context by inject()

    private val pinLock: PinLock by inject()

    private val userDetails: UserDetails by inject()

    private val attachmentService: AttachmentService by inject()

    private val callActivityStarter: CallActivityStarter by inject()

    override val type: NotificationType
        get() = NotificationType.INCOMING_CALL

    override val isSilent: Boolean
        get() = false

    override fun getChannelId(): String = "call"

    override fun getTitle(): String {
        // Video calls get the video-call title, and every other call gets the plain incoming-call
        // title.
        val titleRes = when {
            call.isVideoCall() -> R.string.notification_video_call_incoming_title
            else -> R.string.notification_call_incoming_title
        }
        return context.getString(titleRes)
    }

    /**
     * Returns null unless the call has a contact with photo bytes, a photo URI, and a URI whose
     * path parses; any missing piece skips the icon instead of failing.
     */
    override fun getLargeIcon(): Icon? {
        val csgContact = call.getContact() ?: return null
        val bytes = csgContact.photo ?: return null
        val photoUri = csgContact.photoUri ?: return null
        val path = Uri.parse(photoUri).path ?: return null
        val photoFile = File(path)
        val baos = ByteArrayOutputStream()
        // The stored bytes and a File for the URI's path are handed to AttachmentService, and the
        // icon is built from whatever it writes into this in-memory stream.
        attachmentService.writeAttachment(photoFile, bytes, baos)
        // Offset 0 and length baos.size() make the icon data span every byte written to the
        // stream.
        return Icon.createWithData(baos.toByteArray(), 0, baos.size())
    }

    @DrawableRes
    override fun getSmallIcon(): Int = R.drawable.ic_notification_call

    override fun isHighPriority(): Boolean = false

    override fun shouldShowWhen(): Boolean = false

    /**
     * Requests full-screen display; every other provider shown returns false here.
     */
    override fun isFullScreen(): Boolean = true

    /**
     * Builds the reject action, marked SEMANTIC_ACTION_NONE and backed by a broadcast intent,
     * before the answer action, marked SEMANTIC_ACTION_CALL and backed by an activity intent; the
     * list keeps that order.
     */
    override fun getActions(): List<Notification.Action> {
        val rejectCallBroadcastIntent = callActivityStarter.getRejectCallBroadcastIntent()
        val rejectAction = Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.ic_hangup),
            context.getString(R.string.reject),
            rejectCallBroadcastIntent,
        )
            .setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE)
            .build()
        val answerCallActivityIntent = callActivityStarter.getAnswerCallActivityIntent()
        val answerAction = Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.ic_system_call),
            context.getString(R.string.answer),
            answerCallActivityIntent,
        )
            .setSemanticAction(Notification.Action.SEMANTIC_ACTION_CALL)
            .build()
        // Worked case: with the PIN lock enabled and PIN_LOCK_CALL enabled, the predicate is
        // false, takeIf yields null and orEmpty returns an empty list. If either one is off, both
        // actions are returned.
        return listOf(
            rejectAction,
            answerAction,
        )
            .takeIf { !pinLock.isEnabled || !userDetails.isEnabled(UserDetailsKey.PIN_LOCK_CALL) }
            .orEmpty()
    }

    override fun getContentIntent(): PendingIntent = callActivityStarter.getIncomingCallActivityIntent()
}
