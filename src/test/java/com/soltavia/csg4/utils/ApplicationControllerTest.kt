/*
 * Robolectric tests drive ApplicationController and the startup flow against a local
 * UserApiServer. signIn registers an account there and signs in through the sign-in presenter,
 * polling until registration is marked complete, while keyUp queues key-exchange messages that the
 * app fetches later. Screens are followed by building each started intent as an activity and then
 * reading the next recorded start from the shadow Application. The logout paths end in a process
 * exit, which exits intercepts with a temporary SecurityManager, so the test can then check what
 * was cleared and that the launcher was started again. After each test the server and the database
 * are closed.
 */
package com.soltavia.csg4.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.prireto.sc3.headset.HeadsetReceiver
import com.prireto.sc3.profile.UserCryptoDetails
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbMessage
import com.prireto.sc3.storage.dao.DbMessageStatus
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.CsgPaths
import com.soltavia.csg4.modules.conversations.CsgConversationsActivity
import com.soltavia.csg4.modules.onboarding.CsgGetStartedActivity
import com.soltavia.csg4.modules.sign_in.CsgSignInActivity
import com.soltavia.csg4.modules.sign_in.CsgSignInPresenter
import com.soltavia.csg4.modules.sign_in.mic_permission.CsgMicPermissionActivity
import com.soltavia.csg4.modules.splash.CsgStartupActivity
import com.soltavia.csg4.modules.welcome.CsgWelcomeActivity
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.private_storage.LegacyPinningCertificatesLoader
import com.soltavia.csg4.services.purchase.PurchaseService
import com.soltavia.csg4.services.push.PushTokenRepository
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import crashreport.CrashReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import push.PushService
import userapi.UserApiServer
import java.io.File
import java.text.DateFormat
import java.security.KeyPairGenerator
import java.security.Permission
import java.security.Provider
import java.security.Security
import java.time.Duration
import java.util.Base64
import java.util.Date
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class ApplicationControllerTest : KoinComponent {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which stop
     * closes.
     */
    private val server = UserApiServer()

    private val app get() = RuntimeEnvironment.getApplication()

    private val controller get() = get<ApplicationController>()

    @After
    fun stop() {
        server.close()
        DBManager.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs in at the user API's stand-in, as the sign-in screen does; the account's UID. */
    private fun signIn() = server.addAccount(USER).also {
        GlobalStorage.putBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE, true)
        CsgSignInPresenter(app).signIn(USER, server.url)
        // Sign-in finishes off the main thread, so the registration flag is polled.
        waitFor { GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE) }
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms for up to 10 s and idles the main looper each round, so posted
        // callbacks can run; on timeout check throws IllegalStateException with "not done in
        // time".
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not done in time" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Queues for [me] the key of a contact [uid], as a key exchange; its GUID. */
    private fun keyUp(me: String, uid: String) = "kx-$uid".also {
        // The body is a freshly generated EC P-256 public key in X.509 encoding, Base64-encoded;
        // the returned GUID is what server.statuses is later checked for.
        server.queueMessage(me, mapOf("guid" to it, "from_uid" to uid, "from" to "$uid@quay.test", "date" to 1.7e9, "mime_type" to "KEY_UP",
            "body" to Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public.encoded),
            "cores" to listOf("ec-p256", "ec-p256")))
    }

    /** Opens the launcher as Android does: its first step marks the app as starting. */
    private fun launch() = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).also {
        // The assertion needs both the startup activity and the STARTING_APP flag its first step
        // sets.
        assertTrue(it is CsgStartupActivity && GlobalStorage.getBoolean(GlobalKey.STARTING_APP))
    }

    /** Lets the startup delay pass; the screen the startup opened. */
    private fun afterStartupDelay(): Intent {
        // The delay is read from an app integer resource by its numeric ID, so the idle time
        // follows that resource's value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.resources.getInteger(2131427402).toLong()))
        return shadowOf(app).nextStartedActivity
    }

    private fun Intent.name() = component!!.className

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.name()) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Clicks the button that leads on from [intent]'s screen; the screen it opened. */
    private fun next(intent: Intent): Intent {
        // The button ID comes from the library's R class, the same for every registration screen.
        open(intent).requireViewById<View>(R.id.registration_step_button).performClick()
        return shadowOf(app).nextStartedActivity
    }

    private fun isSecure(activity: Activity) =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    /** Runs [block] up to the exit of the process that restartApp ends with; the exit is stopped there. */
    private fun exits(block: () -> Unit) {
        // A local class, so only this exit is recognised; checkPermission is overridden to permit
        // everything else while the manager is installed.
        class Exit : SecurityException()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit()
        })
        try {
            block()
            // fail throws an AssertionError with no Exit in its cause chain, so the catch rethrows
            // it.
            fail("the process did not exit")
        } catch (e: Throwable) {
            // The exit may arrive wrapped, so the whole cause chain is searched; any other
            // throwable is rethrown.
            if (generateSequence(e) { it.cause }.none { it is Exit }) throw e
        } finally {
            // Removing the manager in finally keeps it from affecting later tests.
            System.setSecurityManager(null)
        }
    }

    /** The app was started again through its launcher, in a new task. */
    private fun assertRestarted() {
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(CsgStartupActivity::class.java.name, restart.name())
        // A restart must open the startup activity with CLEAR_TASK set.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun startNotRegisteredOpensTheFirstRegistrationScreenWhichLeadsOnToSignIn() {
        launch()
        val welcome = afterStartupDelay()
        assertEquals(CsgWelcomeActivity::class.java.name, welcome.name())
        val getStarted = next(welcome)
        assertEquals(CsgGetStartedActivity::class.java.name, getStarted.name())
        val micPermission = next(getStarted)
        assertEquals(CsgMicPermissionActivity::class.java.name, micPermission.name())
        // The permission is granted before the last click, so the mic screen leads on to sign-in.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(CsgSignInActivity::class.java.name, next(micPermission).name())
        // Going through registration does not start the components.
        assertFalse(controller.componentsStarted)
    }

    @Test
    fun startRegisteredOpensTheConversationListWithTheComponentsStartedOnce() {
        val me = signIn()
        val piet = keyUp(me, "piet")
        // The setup gives the account a queued key from piet, a PIN, and one message left in the
        // SENDING state.
        get<PrivateStorage>()[PrivateKey.PIN_LOCK_CODE] = get<PinLock>().cipher.encrypt("1234")
        DBManager.open(USER, server.url)
        val unsent = DbMessage().apply { messageStatus = DbMessageStatus.SENDING.code }
        DBManager.daoSession!!.dbMessageDao.insert(unsent)
        // The count of push requests is taken now, so the launch is expected to add exactly one.
        val pushRequests = PushService.requests
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Counts registered receivers that are HeadsetReceiver, to show that registration happens
        // once.
        fun headsetReceivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is HeadsetReceiver }

        launch()
        val conversations = afterStartupDelay()
        assertEquals(CsgConversationsActivity::class.java.name, conversations.name())
        assertTrue(controller.componentsStarted && DBManager.isOpen)
        // What waits at the server is fetched once the connection is open; more when it comes back, shown in the open list.
        waitFor { server.statuses.containsKey(piet) }
        // Fetching piet's key exchange creates a contact for piet.
        assertEquals(listOf("piet"), DBManager.daoSession!!.dbContactDao.loadAll().map { it.uid })
        val list = open(conversations).requireViewById<RecyclerView>(R.id.csg_conversations)
        assertEquals(1, list.childCount)
        keyUp(me, "lena")
        // The single registered network callback is told the network is back, which fetches lena's
        // queued key and adds a second row to the open list.
        connectivity.networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(1))
        waitFor { list.childCount == 2 }
        assertNotNull(DBManager.daoSession!!.userDetailsDao.load(1L).masterKey)
        // Clearing the caches forces a reload from the database, which shows that startup moved
        // the SENDING message to PENDING.
        DBManager.clearCaches()
        assertEquals(DbMessageStatus.PENDING.code, DBManager.daoSession!!.dbMessageDao.load(unsent.id).messageStatus)
        assertTrue(get<Connection>().isConnected)
        assertEquals(1, connectivity.networkCallbacks.size)
        assertTrue(get<PinLock>().isLocked)
        assertTrue(CrashReporter.collectionEnabled)
        assertEquals(1, headsetReceivers())
        assertEquals(KEEP_ALIVE, shadowOf(app).nextStartedService.name())
        assertNotNull(get<PushTokenRepository>().token)
        assertEquals(pushRequests + 1, PushService.requests)
        assertFalse(get<PurchaseService>().isPurchased)

        // A second launch repeats none of the setup: no new push request, network callback,
        // headset receiver or service start.
        launch()
        assertEquals(CsgConversationsActivity::class.java.name, afterStartupDelay().name())
        assertEquals(pushRequests + 1, PushService.requests)
        assertEquals(1, connectivity.networkCallbacks.size)
        assertEquals(1, headsetReceivers())
        assertNull(shadowOf(app).nextStartedService)
    }

    /**
     * Marks the app as registered and opens the database; withContacts runs before the
     * conversations are inserted, so it can set a contact ID on one of them.
     */
    private fun openConversationList(vararg conversations: DbConversation, withContacts: () -> Unit = {}): Activity {
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        DBManager.open(USER, "https://api.test")
        withContacts()
        conversations.forEach { DBManager.daoSession!!.dbConversationDao.insert(it) }
        return Robolectric.buildActivity(CsgConversationsActivity::class.java).setup().get().also { idle() }
    }

    @Test
    fun theConversationListShowsTheStoredConversationsLatestFirstAndATapOpensOne() {
        // The dates are 1, 2 and 3 seconds after the epoch; the newest one is hidden and is not
        // listed, which leaves latest first and then older.
        val (older, latest, hidden) = listOf(1_000L, 2_000L, 3_000L).map { DbConversation().apply { updatedDate = Date(it) } }
        hidden.hidden = true
        val screen = openConversationList(older, latest, hidden) {
            latest.contactId = get<StorageAgent>().contactRepository.createContact("omar", "omar@x", "Omar").id
        }
        val list = screen.requireViewById<RecyclerView>(R.id.csg_conversations)
        assertEquals(View.INVISIBLE, screen.requireViewById<View>(R.id.empty_layout).visibility)
        // Each row reads name · date; a conversation with a contact shows the contact's name, and
        // one without shows "Conversation" and its ID.
        assertEquals(listOf("Omar", "Conversation ${older.id}").zip(listOf(latest, older)) { name, it -> "$name · ${DateFormat.getDateTimeInstance().format(it.updatedDate)}" },
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        list.getChildAt(0).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.soltavia.csg4.modules.messaging.CsgMessageListActivity", opened.name())
        // The ID extra defaults to 0, so a missing extra cannot match the stored ID.
        assertEquals(latest.id, opened.getLongExtra("CONVERSATION_ID", 0))
    }

    @Test
    fun withNoConversationTheListGivesWayToTheEmptyView() {
        val screen = openConversationList()
        assertEquals(View.INVISIBLE, screen.requireViewById<View>(R.id.csg_conversations).visibility)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.empty_layout).visibility)
    }

    @Test
    fun theSecureFlagIsClearedOnlyWhenScreenshotsAreAllowedAndTheUserDoesNotPreventThem() {
        // The build allows screenshots, so only the user's preference decides the flag.
        assertTrue(app.resources.getBoolean(com.soltavia.csg4.R.bool.allow_screenshot))
        signIn()
        get<PrivateStorage>().putBoolean(PrivateKey.PREVENT_SCREENSHOT, true)
        val startup = launch()
        // The startup screen is not secure at first and becomes secure once the startup delay has
        // passed with the preference set.
        assertFalse(isSecure(startup))
        afterStartupDelay()
        assertTrue(isSecure(startup))

        get<PrivateStorage>().putBoolean(PrivateKey.PREVENT_SCREENSHOT, false)
        // With the preference off, the conversation list is built without the secure flag.
        assertFalse(isSecure(Robolectric.buildActivity(CsgConversationsActivity::class.java).setup().get()))
    }

    @Test
    fun anActivityOutsideRegistrationLogsOutWhileNotRegistered() {
        // The welcome screen belongs to registration, so it starts nothing; the conversation list,
        // opened while unregistered, logs out and exits.
        Robolectric.buildActivity(CsgWelcomeActivity::class.java).setup()
        assertNull(shadowOf(app).nextStartedActivity)
        exits { Robolectric.buildActivity(CsgConversationsActivity::class.java).setup() }
        assertRestarted()
    }

    @Test
    fun logoutStopsTheServicesClearsThePinTheRegistrationAndTheFilesAndRestarts() {
        signIn()
        controller.startComponents()
        val pinLock = get<PinLock>()
        get<PrivateStorage>()[PrivateKey.PIN_LOCK_CODE] = pinLock.cipher.encrypt("1234")
        // One file in each location that logout clears: attachments, temp, cache and the legacy
        // certificates directory.
        val files = listOf(File(app.filesDir, "attachments/a.jpg"), File(CsgPaths.tempDirectory(), "a.tmp"),
            File(app.cacheDir, "a"), File(LegacyPinningCertificatesLoader().certificatesDir, "a.pem"))
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("a") }

        exits { controller.logout() }
        // After logout the connection is closed, the PIN no longer matches, the registration flag
        // is cleared and the database is closed.
        assertFalse(get<Connection>().isConnected)
        assertFalse(pinLock.matchesPinCode("1234"))
        assertFalse(GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE))
        assertFalse(DBManager.isOpen)
        files.forEach { assertFalse(it.path, it.exists()) }
        assertRestarted()
    }

    @Test
    fun logoutAndClearDataAlsoClearsTheDatabaseTheKeysTheAppFilesAndTheKeyStore() {
        // The JVM has no platform key store: a Bouncy Castle one in memory stands in under its name.
        if (Security.getProvider(KEY_STORE) == null) Security.addProvider(object : Provider(KEY_STORE, "1", "") {
            init { put("KeyStore.$KEY_STORE", "org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi\$Std") }
        })
        signIn()
        controller.startComponents()
        val details = get<UserCryptoDetails>()
        // Any entry will do; the check after logout is only that the key store has no aliases
        // left.
        CsgKeyStoreUtils.keyStore.setKeyEntry("pin", SecretKeySpec(ByteArray(32), "AES"), null, null)
        assertTrue(app.databaseList().isNotEmpty())
        assertTrue(app.filesDir.list()!!.isNotEmpty())

        exits { controller.logoutAndClearData() }
        assertFalse(DBManager.isOpen)
        assertNull(details.keyData)
        assertNull(details.destructibleKey.data)
        assertFalse(GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE))
        // Clearing the data removes the whole data directory, not only the files checked in the
        // previous test.
        assertFalse(app.dataDir.exists())
        assertFalse(CsgKeyStoreUtils.keyStore.aliases().hasMoreElements())
        assertRestarted()
    }

    private companion object {
        /**
         * KEEP_ALIVE is compared with the class name of the started service's component.
         */
        const val USER = "ann@example.org"
        const val KEEP_ALIVE = "com.soltavia.csg4.services.notification.KeepApplicationAliveForegroundService"
        const val KEY_STORE = "AndroidKeyStore"
    }
}
