/*
 * Robolectric tests drive the app's notification code through the Koin container: a test sets up a
 * call or conversation items, posts a notification through NotificationService or a foreground
 * service, and reads the result back from the shadow NotificationManager. Posted notifications are
 * found under the ID NotificationType ordinal + 1. PendingIntents are either sent, with the
 * launched activity read from the shadow Application, or inspected through their saved intent
 * without sending. Call state is shared through the Connection's currentCall, which CallService
 * reads, so ring has to run before a call provider is built. Tests that store contacts or calls
 * open the database first and close it in finally.
 */
package com.soltavia.csg4.services.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbCall
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactProfilePicture
import com.prireto.sc3.storage.dao.DbConversationItem
import com.prireto.sc3.storage.dao.DbMessage
import com.ralsalix.vphone.Call
import com.ralsalix.vphone.CallState
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.call.CallActivity
import com.soltavia.csg4.modules.splash.CsgStartupActivity
import com.soltavia.csg4.modules.video_call.FedVideoCallActivity
import com.soltavia.csg4.services.application.KeepApplicationAliveService
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.call.CallActivityStarter
import com.soltavia.csg4.services.call.CallService
import com.soltavia.csg4.services.call.CsgSoundOutputType
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import com.soltavia.csg4.services.user_details.UserDetailsKey
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationsTest : KoinComponent {

    /**
     * A getter, so each access resolves the Context from Koin again and shadows the
     * NotificationManager of that Context.
     */
    private val notifications get() = shadowOf(get<Context>().getSystemService(NotificationManager::class.java))

    /**
     * Reads EXTRA_TITLE; a missing title becomes the text "null" through toString instead of
     * throwing.
     */
    private val Notification.title get() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /**
     * showNotification returns a pair whose second element is the posted Notification; the !!
     * fails the test if it returns null.
     */
    private fun show(provider: NotificationProvider) = get<NotificationService>().showNotification(provider)!!.second

    /**
     * Reports the item as created, which is what the message and missed-call providers count.
     */
    private fun created(item: DbConversationItem) =
        get<ConversationService>().notifyItemEvent(CsgMessageItemEvent.MESSAGE_ITEM_CREATED, item)

    /**
     * Runs the queued main-looper tasks, so broadcasts and activity starts triggered by a
     * PendingIntent have happened before anything is asserted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity [intent] starts when it is sent. */
    private fun opened(intent: PendingIntent): Intent {
        intent.send()
        idle()
        // nextStartedActivity removes the oldest recorded start, so each call of opened consumes
        // one launch.
        return shadowOf(get<Context>() as Application).nextStartedActivity
    }

    /**
     * Installs the new call as the Connection's current call, where CallService picks it up; the
     * default uid is the one the incoming-call test stores a contact picture for.
     */
    private fun ring(state: CallState, uid: String = "bob", video: Boolean = false) =
        Call(uid, video, state).also { get<Connection>().currentCall = it }

    @Test
    fun newMessagesShowTheirCountOnChannelMsgAndOpenTheApp() {
        // Only incoming items are counted, so this single incoming message gives "1 new message".
        created(DbMessage().apply { incoming = true })
        val one = show(MessageNotificationProvider())
        assertEquals("1 new message", one.title)
        assertEquals("msg", one.channelId)
        // The channels are listed after the first notification is shown; they are sorted because
        // the manager's order is not relied on.
        assertEquals(listOf("call", "missed_call", "msg", "service"), notifications.notificationChannels.map { it.id }.sorted())

        // Of these three items the outgoing message is not counted, while the incoming message and
        // the incoming attachment are, so the count becomes 1 + 0 + 1 + 1 = 3.
        created(DbMessage().apply { incoming = false })
        created(DbMessage().apply { incoming = true })
        created(DbAttachment().apply { incoming = true })
        val three = show(MessageNotificationProvider())
        // The second show replaces the first under the same ID, MESSAGE.ordinal + 1, so the
        // manager holds the updated title.
        assertEquals("3 new messages", notifications.getNotification(NotificationType.MESSAGE.ordinal + 1).title)
        val app = opened(three.contentIntent)
        assertEquals(CsgStartupActivity::class.java.name, app.component!!.className)
        val freshTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags checks that both are set, whatever other flags the intent also
        // carries.
        assertEquals(freshTask, app.flags and freshTask)
    }

    @Test
    fun missedCallsHaveTheirOwnChannelFromAndroid12() {
        // Of the two calls only the missed one is counted, hence "1 missed call".
        created(DbCall().apply { missed = true })
        created(DbCall().apply { missed = false })
        val missed = show(MissedCallNotificationProvider())
        assertEquals("1 missed call", missed.title)
        assertEquals("missed_call", missed.channelId)
        assertEquals(CsgStartupActivity::class.java.name, opened(missed.contentIntent).component!!.className)

        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced down to R to check the older channel choice, then restored in finally
        // so later tests in the same runner see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            assertEquals("call", MissedCallNotificationProvider().getChannelId())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun incomingCallIsFullScreenWithTheCallerPhotoAndAnswerAndRejectUnlessThePinLockCoversCalls() {
        // The caller's picture is read from the database, so it is opened before the contact rows
        // are inserted and closed whatever the outcome.
        DBManager.open("alice", "https://api.test")
        try {
            val session = get<StorageAgent>().daoSession
            // The picture holds raw bytes, and the large icon comes out as a data icon
            // (TYPE_DATA).
            val picture = DbContactProfilePicture().apply { pictureData = byteArrayOf(1, 2, 3); pictureUri = "https://pictures.test/bob.png" }
            session.dbContactProfilePictureDao.insert(picture)
            // insert fills in picture.id, which links the contact to its picture.
            session.dbContactDao.insert(DbContact().apply { uid = "bob"; profilePictureId = picture.id })

            ring(CallState.INCOMING, video = true)
            val incoming = show(IncomingCallNotificationProvider(get<CallService>().currentCall!!))
            assertEquals("Incoming video call", incoming.title)
            assertEquals("call", incoming.channelId)
            assertEquals(Icon.TYPE_DATA, incoming.getLargeIcon().type)
            // The full-screen intent is checked through the shadow's saved intent, without sending
            // it.
            assertEquals(CallActivityStarter.ACTION_INCOMING_CALL, shadowOf(incoming.fullScreenIntent).savedIntent.action)
            // Reject comes first, so actions[1] is Answer.
            assertEquals(listOf("Reject", "Answer"), incoming.actions.map { it.title.toString() })
            assertEquals(CallActivityStarter.ACTION_ANSWER_CALL, shadowOf(incoming.actions[1].actionIntent).savedIntent.action)

            // A uid with no stored contact and no video gives the plain title and no large icon.
            ring(CallState.INCOMING, uid = "stranger")
            val stranger = IncomingCallNotificationProvider(get<CallService>().currentCall!!)
            assertEquals("Incoming call", stranger.getTitle())
            assertNull(stranger.getLargeIcon())

            get<PrivateStorage>()[PrivateKey.PIN_LOCK_CODE] = get<PinLock>().cipher.encrypt("1234")
            // A stored PIN alone still leaves both actions.
            assertEquals(2, stranger.getActions().size)
            // SharedPreferences apply updates the in-memory values at once, so the next getActions
            // call already sees PIN_LOCK_CALL set.
            get<Context>().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putBoolean(UserDetailsKey.PIN_LOCK_CALL.name, true).apply()
            // With the PIN set and PIN_LOCK_CALL true, the provider offers no actions at all.
            assertTrue(stranger.getActions().isEmpty())
        } finally {
            DBManager.close()
        }
    }

    @Test
    fun inCallTapOpensTheVoiceOrVideoCallScreen() {
        ring(CallState.IN_CALL)
        val voice = show(InCallNotificationProvider(get<CallService>().currentCall!!))
        assertEquals("Call in progress", voice.title)
        assertEquals("call", voice.channelId)
        // Sending the content intent of a voice call opens CallActivity with ACTION_CALL.
        val screen = opened(voice.contentIntent)
        assertEquals(CallActivity::class.java.name, screen.component!!.className)
        assertEquals(CallActivityStarter.ACTION_CALL, screen.action)

        ring(CallState.IN_CALL, video = true)
        val video = InCallNotificationProvider(get<CallService>().currentCall!!).getContentIntent()
        // The same provider for a video call gives ACTION_VIDEO_CALL instead.
        assertEquals(CallActivityStarter.ACTION_VIDEO_CALL, shadowOf(video).savedIntent.action)
    }

    @Test
    fun inCallServiceGoesForegroundWithTheInCallNotificationAndStopsWithoutACall() {
        val call = ring(CallState.IN_CALL)
        // The service is created and given one start command (flags 0, startId 1) while the call
        // from ring is current.
        val controller = Robolectric.buildService(InCallForegroundService::class.java).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        assertEquals(NotificationType.IN_CALL.ordinal + 1, service.lastForegroundNotificationId)
        assertEquals("Call in progress", service.lastForegroundNotification.title)
        assertFalse(service.isStoppedBySelf)

        // After hang-up the next start command finds no call, and the service stops itself.
        call.hangUp()
        controller.startCommand(0, 2)
        assertTrue(service.isStoppedBySelf)
    }

    @Test
    fun keepAliveServiceStaysForegroundOnChannelServiceWhileItsNotificationShows() {
        get<KeepApplicationAliveService>().start()
        // The start request is captured so the service can be built from that same intent.
        val started = shadowOf(get<Context>() as Application).nextStartedService
        assertEquals(KeepApplicationAliveForegroundService::class.java.name, started.component!!.className)

        val controller = Robolectric.buildService(KeepApplicationAliveForegroundService::class.java, started).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        val notification = service.lastForegroundNotification
        assertEquals("service", notification.channelId)
        assertEquals("Keeping the app running to receive messages and calls", notification.title)
        assertEquals(CsgStartupActivity::class.java.name, opened(notification.contentIntent).component!!.className)
        assertFalse(service.isStoppedBySelf)

        // Once notifications are disabled, the next start command makes the service stop itself.
        notifications.setNotificationsEnabled(false)
        controller.startCommand(0, 2)
        assertTrue(service.isStoppedBySelf)

        get<KeepApplicationAliveService>().stop()
        // stop targets the same component that start launched.
        assertEquals(started.component, shadowOf(get<Context>() as Application).nextStoppedService.component)
    }

    @Test
    fun aCallRungInIsAnsweredFromTheNotificationOrTheScreenWithItsAudioListenersAndStoredOrLeftRingingAndMissed() {
        // The test runs with registration marked complete and the database open; the stored calls
        // are read back at the end.
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        DBManager.open("alice", "https://api.test")
        try {
            // initialize lets CallService react to calls that Connection.ringIn reports, which is
            // how the incoming notification below gets posted.
            val calls = get<CallService>().apply { initialize() }
            val call = get<Connection>().ringIn("bob", hasVideo = true)
            val incoming = notifications.getNotification(NotificationType.INCOMING_CALL.ordinal + 1)
            // The Answer action is sent and the activity it started is built from that intent; the
            // idle call lets the answer go through.
            val screen = Robolectric.buildActivity(CallActivity::class.java, opened(incoming.actions[1].actionIntent)).setup().get()
            idle()
            assertEquals(CallState.IN_CALL, call.state)
            assertEquals("Call in progress", screen.requireViewById<TextView>(R.id.textview_call_state).text)
            // Answering removes the incoming notification and starts InCallForegroundService.
            assertNull(notifications.getNotification(NotificationType.INCOMING_CALL.ordinal + 1))
            val app = shadowOf(get<Context>() as Application)
            val started = app.nextStartedService
            assertEquals(InCallForegroundService::class.java.name, started.component!!.className)
            // The shadow AudioManager reports the built-in speaker as the communication device,
            // and the audio helper records SPEAKER.
            shadowOf(get<Context>().getSystemService(AudioManager::class.java))
                .callOnCommunicationDeviceChangedListeners(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build())
            idle()
            assertEquals(CsgSoundOutputType.SPEAKER, calls.audioHelper!!.outputType)

            val service = Robolectric.buildService(InCallForegroundService::class.java, started).create().startCommand(0, 1)
            val inCall = shadowOf(service.get()).lastForegroundNotification
            // For a video call, the CallActivity built from the in-call content intent starts
            // FedVideoCallActivity, which is built from the next recorded start.
            Robolectric.buildActivity(CallActivity::class.java, opened(inCall.contentIntent)).setup()
            val video = Robolectric.buildActivity(FedVideoCallActivity::class.java, app.nextStartedActivity).setup().get()
            val overlay = video.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            // The first child of the content view hides after five idle seconds, and a touch-down
            // shows it again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertEquals(View.GONE, overlay.visibility)
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            idle()
            assertEquals(View.VISIBLE, overlay.visibility)

            // Hanging up finishes the screen, drops the audio helper and stops the in-call
            // service.
            screen.requireViewById<View>(R.id.button_call_hangup).performClick()
            idle()
            assertTrue(screen.isFinishing)
            assertNull(calls.audioHelper)
            assertEquals(InCallForegroundService::class.java.name, app.nextStoppedService.component!!.className)

            val carol = get<Connection>().ringIn("carol")
            // The second call is answered from the screen opened by the full-screen intent, and
            // the answer button is hidden once pressed.
            val ringing = Robolectric.buildActivity(CallActivity::class.java,
                opened(notifications.getNotification(NotificationType.INCOMING_CALL.ordinal + 1).fullScreenIntent)).setup().get()
            idle()
            val answer = ringing.requireViewById<View>(R.id.button_call_answer)
            assertEquals(View.VISIBLE, answer.visibility)
            answer.performClick()
            idle()
            assertEquals(listOf(CallState.IN_CALL, View.GONE), listOf(carol.state, answer.visibility))
            carol.hangUp()
            // This call is hung up while still ringing, so it is stored as missed.
            get<Connection>().ringIn("dave").hangUp()
            // The stored rows, in the order the calls came in, are all incoming, and only the last
            // is missed, which the missed-call notification counts as one.
            assertEquals(listOf(true to false, true to false, true to true),
                get<StorageAgent>().daoSession.dbCallDao.loadAll().map { it.incoming to it.missed })
            assertEquals("1 missed call", notifications.getNotification(NotificationType.MISSED_CALL.ordinal + 1).title)
        } finally {
            DBManager.close()
        }
    }

    @Test
    fun rejectBroadcastHangsUpTheCurrentCall() {
        val call = ring(CallState.INCOMING)
        // Sending the reject broadcast ends the ringing call and clears CallService's current
        // call.
        get<CallActivityStarter>().getRejectCallBroadcastIntent().send()
        idle()
        assertEquals(CallState.ENDED, call.state)
        assertNull(get<CallService>().currentCall)
    }
}
