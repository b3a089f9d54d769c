package com.soltavia.csg4.services.call

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.call.audio.AudioModeListener
import app.call.audio.CommunicationDeviceListener
import com.prireto.sc3.contacts.ContactsAgent
import com.prireto.sc3.factories.UidFactory
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.utils.Utils
import com.ralsalix.vphone.Call
import com.ralsalix.vphone.CallState
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.services.notification.InCallForegroundService
import com.soltavia.csg4.services.notification.IncomingCallNotificationProvider
import com.soltavia.csg4.services.notification.MissedCallNotificationProvider
import com.soltavia.csg4.services.notification.NotificationService
import com.soltavia.csg4.services.notification.NotificationType
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * The calls of the engine's [connection]: a ringing call notifies, one in progress keeps the in-call
 * service and the audio listeners, and each that ends is stored, as missed when it was still ringing.
 */
class CallService(private val connection: Connection) : KoinComponent {

    /** The call ringing or in progress; null when there is none or it has ended. */
    val currentCall: CsgCall?
        get() = connection.currentCall?.takeIf { it.state != CallState.ENDED }?.let(::CsgCall)

    /** The state of the last call the engine told of, which the call screen shows. */
    val callState = MutableLiveData<CallState>()

    private var audioListeners: Pair<AudioModeListener, CommunicationDeviceListener>? = null

    /** The sound output of the call in progress; null when none is. */
    val audioHelper: CsgCallAudioHelper?
        get() = audioListeners?.second?.helper

    /** Takes the engine's calls, as the app starts its components. */
    fun initialize() {
        connection.callListener = ::onCallChanged
    }

    private fun onCallChanged(call: Call) {
        val context = get<Context>()
        val notificationService = get<NotificationService>()
        val audioManager = context.getSystemService(AudioManager::class.java)
        val inCallService = Intent(context, InCallForegroundService::class.java)
        callState.postValue(call.state)
        if (call.state == CallState.INCOMING) {
            notificationService.showNotification(IncomingCallNotificationProvider(CsgCall(call)))
            return
        }
        notificationService.cancelNotification(NotificationType.INCOMING_CALL)
        val listeners = audioListeners
        when {
            call.state == CallState.IN_CALL -> {
                ContextCompat.startForegroundService(context, inCallService)
                val helper = CsgCallAudioHelper {}
                audioListeners = (AudioModeListener(helper) to CommunicationDeviceListener(helper)).also {
                    audioManager.addOnModeChangedListener(context.mainExecutor, it.first)
                    audioManager.addOnCommunicationDeviceChangedListener(context.mainExecutor, it.second)
                }
            }
            listeners != null -> {
                audioManager.removeOnModeChangedListener(listeners.first)
                audioManager.removeOnCommunicationDeviceChangedListener(listeners.second)
                audioListeners = null
                context.stopService(inCallService)
                storeCall(call, false)
            }
            else -> {
                // Ended while still ringing: a missed call.
                storeCall(call, true)
                notificationService.showNotification(MissedCallNotificationProvider())
            }
        }
    }

    /** Keeps the ended [call] in the conversation with the user on its other end. */
    private fun storeCall(call: Call, missed: Boolean) {
        val contact = get<ContactsAgent>().findOrCreateContact(UidFactory.fromString(call.remoteUid), null)
        val storage = get<StorageAgent>()
        storage.conversationItemRepository.createCall(storage.conversationRepository.getConversation(contact.id), contact,
            CsgDisconnectCause.SUCCESS, call.isIncoming, missed, Utils.now(), null, call.hasVideo)
    }

    /** Places a call to the PBX contact [remoteUid] at its [extension]. */
    fun placeCall(remoteUid: String, extension: String) {
        connection.placeCall(remoteUid, extension)
    }

    /** Ends the current call, as the app stops its services. */
    fun stop() {
        connection.currentCall?.hangUp()
    }
}
