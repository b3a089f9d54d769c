/*
 * Runs the app-wide lifecycle: it starts the injected services in a fixed order, decides
 * screenshot protection for each activity, logs out automatically when registration is incomplete,
 * and offers two logout paths that wipe state and relaunch. startComponents opens the database
 * first and then sets componentsStarted, which applySecureFlag checks before it reads private
 * storage. Both logout paths stop services, clear registration through resetRegistrationState,
 * delete files and end in restartApp, which launches the main activity in a fresh task and kills
 * the process. openDatabase can itself trigger that restart when no database can be opened.
 */
package com.soltavia.csg4.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.WindowManager

import com.soltavia.csg4.CrashReporting
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.onboarding.CsgGetStartedActivity
import com.soltavia.csg4.modules.sign_in.CsgSignInActivity
import com.soltavia.csg4.modules.sign_in.mic_permission.CsgMicPermissionActivity
import com.soltavia.csg4.modules.sign_up.CsgSignUpActivity
import com.soltavia.csg4.modules.sign_up_completed.CsgSignUpCompletedActivity
import com.soltavia.csg4.modules.splash.CsgStartupActivity
import com.soltavia.csg4.modules.welcome.CsgWelcomeActivity
import com.soltavia.csg4.services.application.ApplicationEventHandler
import com.soltavia.csg4.services.application.KeepApplicationAliveService
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.archiver.Archiver
import com.soltavia.csg4.services.attachment.FileCleaner
import com.soltavia.csg4.services.app_details.ApplicationDetails
import com.soltavia.csg4.services.call.CallHelper
import com.soltavia.csg4.services.call.CallService
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.connection.NetworkService
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.crypto.CryptoService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.message.MessageService
import com.soltavia.csg4.services.private_storage.LegacyPinningCertificatesLoader
import com.soltavia.csg4.services.purchase.PurchaseService
import com.soltavia.csg4.services.push.PushTokenRepository
import com.soltavia.csg4.storage.CsgGlobalStorage
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import com.soltavia.csg4.vphone.VPhoneService
import com.prireto.sc3.call.GsmCallService
import com.prireto.sc3.contacts.ContactsAgent
import com.prireto.sc3.conversations.ConversationsAgent
import com.prireto.sc3.headset.HeadsetReceiver
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.profile.UserCryptoDetails
import com.prireto.sc3.utils.FileUtils
import com.prireto.sc3.webservices.messaging.MessageSyncManager

import kotlin.reflect.KClass
import kotlin.system.exitProcess

import me.leolin.shortcutbadger.ShortcutBadger

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Entry point for lifecycle operations in the application
 */
class ApplicationController : KoinComponent {

    var isInitialized = false
    /**
     * Set inside startComponents right after the database opens, before the remaining services are
     * initialized. applySecureFlag does nothing while it is false.
     */
    var componentsStarted = false

    /**
     * Each `by inject()` field is resolved from Koin on first access, not when the controller is
     * constructed.
     */
    val context: Context by inject()

    private val fileCleaner by inject<FileCleaner>()

    private val globalStorage by inject<CsgGlobalStorage>()

    private val userCryptoDetails: UserCryptoDetails by inject()

    private val privateStorage: PrivateStorage by inject()

    private val applicationEventHandler: ApplicationEventHandler by inject()

    private val networkService: NetworkService by inject()

    private val connectionService: ConnectionService by inject()

    private val pinLock: PinLock by inject()

    private val archiver: Archiver by inject()

    private val conversationsAgent: ConversationsAgent by inject()

    private val contactsAgent: ContactsAgent by inject()

    private val callService: CallService by inject()

    private val contactService: ContactService by inject()

    private val messageService: MessageService by inject()

    private val messageSyncManager: MessageSyncManager by inject()

    private val headsetReceiver: HeadsetReceiver by inject()

    private val vPhoneService: VPhoneService by inject()

    private val cryptoService: CryptoService by inject()

    private val applicationDetails: ApplicationDetails by inject()

    private val keepApplicationAliveService: KeepApplicationAliveService by inject()

    private val purchaseService: PurchaseService by inject()

    private val pushTokenRepository: PushTokenRepository by inject()

    /**
     * These two hold the Lazy itself rather than delegating to it, so startComponents resolves
     * them by reading `.value`.
     */
    private val callHelper = inject<CallHelper>()

    private val gsmCallService = inject<GsmCallService>()

    private val crashReporting: CrashReporting by inject()

    /**
     * Callback to update screenshot security
     */
    fun applySecureFlag(activity: Activity) {

        // Before components start, private storage may not be ready, so the window flags are left
        // as they are.
        if (!componentsStarted) {
            return
        }

        try {
            val allowScreenShot =
                context.resources.getBoolean(R.bool.allow_screenshot)

            val preventScreenshot =
                privateStorage.getBoolean(PrivateKey.PREVENT_SCREENSHOT)

            // FLAG_SECURE is cleared only when the resource allows screenshots and the user has
            // not asked to prevent them; otherwise it is set. Any exception leaves the window
            // flags unchanged and is only logged.
            if (allowScreenShot && !preventScreenshot) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        } catch (e: Exception) {
            Logger.error(
                ApplicationController::class.java,
                "Unable to set secure flag" + "on activity",
                e
            )
        }

    }

    /**
     * Logs out if registration is not complete, unless the activity is part of registration
     */
    fun enforceRegistration(activity: Activity) {
        val isRegistered = globalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE)
        // Compares exact runtime classes, so a subclass of an exempt activity is not exempt.
        val isNotRegistrationScreen = registrationExemptActivities.none { it.java == activity.javaClass }

        if (!isRegistered && isNotRegistrationScreen) {
            Logger.info(
                ApplicationController::class.java,
                "Logout automatically because register is not completed"
            )

            // logout ends in restartApp, which exits the process, so the caller does not continue
            // after this.
            logout()
        }
    }

    fun startComponents() {

        // Locks on the controller so concurrent callers cannot start components twice; a second
        // caller waits, then returns at the flag check.
        synchronized(this) {

            if (componentsStarted) {
                return
            }

            Logger.info(
                ApplicationController::class.java,
                "Starting application components"
            )

            // Request push token
            Logger.info(ApplicationController::class.java, "Requesting push token")
            pushTokenRepository.requestToken()

            Logger.info(ApplicationController::class.java, "Opening database")

            // If no database can be opened, openDatabase restarts the app and exits the process,
            // so componentsStarted is never set on that path.
            openDatabase()

            // Set before the services below are initialized, so applySecureFlag on another thread
            // may proceed while startup is still running.
            componentsStarted = true

            Logger.info(ApplicationController::class.java, "Notifying crash reporting of config change")

            crashReporting.notifyConfigChanged()

            Logger.info(ApplicationController::class.java, "Loading crypto keys")

            userCryptoDetails.loadDetails()

            Logger.info(ApplicationController::class.java, "Persisting crypto keys")

            // The details are loaded first so that saveUserDetails persists what was just loaded.
            userCryptoDetails.saveUserDetails()

            Logger.info(ApplicationController::class.java, "Referencing private storage")

            // Forces the lazily injected private storage to be created
            privateStorage

            Logger.info(
                ApplicationController::class.java,
                "Initializing application event handler"
            )

            applicationEventHandler.initialize()

            Logger.info(
                ApplicationController::class.java,
                "Initializing network service"
            )

            networkService.initialize()

            Logger.info(
                ApplicationController::class.java,
                "Initializing connection service"
            )

            connectionService.initialize()

            Logger.info(
                ApplicationController::class.java,
                "Initializing pin lock"
            )

            pinLock.initialize()

            Logger.info(
                    ApplicationController::class.java,
                    "Start archiver resend"
            )

            archiver.startResend()

            Logger.info(
                ApplicationController::class.java,
                "Initializing conversations agent"
            )

            conversationsAgent.initialize()

            Logger.info(
                ApplicationController::class.java,
                "Referencing contacts agent"
            )

            // Reading a delegated property with no other use resolves the instance from Koin,
            // which fixes the point in this sequence where it is constructed.
            contactsAgent

            Logger.info(
                ApplicationController::class.java,
                "Referencing call helper"
            )

            callHelper.value

            Logger.info(
                ApplicationController::class.java,
                "Referencing GSM call receiver"
            )

            gsmCallService.value

            Logger.info(
                ApplicationController::class.java,
                "Referencing call service"
            )

            // Only constructed here. callService.initialize runs later, after the contact service,
            // message service and sync manager exist.
            callService

            Logger.info(
                ApplicationController::class.java,
                "Initializing contact service"
            )

            contactService.initialize()

            Logger.info(
                ApplicationController::class.java,
                "Referencing message service"
            )

            messageService

            Logger.info(
                ApplicationController::class.java,
                "Referencing sync manager"
            )

            messageSyncManager

            Logger.info(
                ApplicationController::class.java,
                "Initializing call service"
            )

            callService.initialize()

            Logger.info(
                ApplicationController::class.java,
                "Initializing headset receiver"
            )

            headsetReceiver.register()

            Logger.info(
                ApplicationController::class.java,
                "Initializing keep application alive service"
            )

            keepApplicationAliveService.start()

            // Either value may be null, and the log line then shows the text "null".
            val uid = privateStorage.getString(PrivateKey.USER_UID)
            val did = privateStorage.getString(PrivateKey.USER_DID)

            Logger.info(
                ApplicationController::class.java,
                "Started components with UID=$uid DID=$did"
            )
        }
    }

    /**
     * Unlike logoutAndClearData, this keeps the app data directory, crypto details and keystore
     * entries. It clears the PIN, registration state, attachments, temporary files, caches and
     * pinning certificates.
     */
    fun logout() {
        Logger.info(
            ApplicationController::class.java,
            "Logout"
        )

        stopServices()

        // The stored PIN is removed first, then the lock state is reset, so no lock is pending
        // after restart.
        pinLock.clearPin()
        pinLock.resetState()

        resetRegistrationState()

        fileCleaner.cleanAttachments()
        fileCleaner.cleanTemporaryFiles()
        fileCleaner.cleanCache()

        FileUtils.deleteSslCache(context)

        // A new loader instance is created only to get the certificate directory, and that whole
        // tree is deleted.
        LegacyPinningCertificatesLoader().certificatesDir.deleteRecursively()

        restartApp()
    }

    /**
     * The full wipe: it stops services, clears database caches, destroys crypto details, closes
     * the database, and deletes the cache, app files, the entire data directory and every keystore
     * entry before restarting.
     */
    fun logoutAndClearData() {

        Logger.info(
            ApplicationController::class.java,
            "Logout and clear data"
        )

        stopServices()

        // Caches are cleared while the database is still open; resetRegistrationState below closes
        // it.
        DBManager.clearCaches()

        userCryptoDetails.destroy()

        resetRegistrationState()

        FileUtils.deleteCacheFiles(context)
        FileUtils.deleteAppFiles(context)

        context.dataDir.deleteRecursively()

        // The aliases are copied into a list first, so entries are not deleted while the keystore
        // enumeration is still being walked.
        for(entry in CsgKeyStoreUtils.keyStore.aliases().toList()) {
            CsgKeyStoreUtils.keyStore.deleteEntry(entry)
        }

        restartApp()
    }

    /**
     * With the flag false, the next enforceRegistration on a non-exempt activity logs out. Closing
     * the database lets openDatabase reopen it for a new user.
     */
    fun resetRegistrationState() {
        globalStorage.put(GlobalKey.IS_REGISTER_COMPLETE, false)

        DBManager.close()
    }

    fun openDatabase() {

        val currentUsername = globalStorage.getString(GlobalKey.USERNAME)
        val currentApiUrl = globalStorage.getString(GlobalKey.API_URL)

        // Opens only when not already open and both keys are stored. For example, with USERNAME
        // missing the database stays closed and the check below resets and restarts.
        if (!DBManager.isOpen && currentUsername != null && currentApiUrl != null) {
            DBManager.open(currentUsername, currentApiUrl)
        }

        // Also catches the case where DBManager.open was called but the database still did not
        // open.
        if (!DBManager.isOpen) {
            Logger.info(
                ApplicationController::class.java,
                "Logout because database is not loaded"
            )

            resetRegistrationState()

            restartApp()
        }
    }

    fun restartApp() {
        try {
            // Resets the launcher badge to zero. Any failure is swallowed, and the message read in
            // the catch is discarded.
            ShortcutBadger.applyCount(context, 0)
        } catch (e: Exception) {
            e.message
        }

        // The launch intent can be null, and then the `!!` below throws before exitProcess is
        // reached.
        val restartIntent = context.packageManager.getLaunchIntentForPackage(
            context.packageName
        )

        // makeRestartActivityTask builds an intent that starts the main activity as the root of a
        // new, cleared task.
        context.startActivity(
            Intent.makeRestartActivityTask(
                restartIntent!!.component
            )
        )

        // Kills the current process after the launch is requested, so the main activity comes up
        // in a fresh process with none of this process's in-memory state.
        exitProcess(0)
    }

    fun stopServices() {

        callService.stop()
        connectionService.stop()
        // Shutdown is skipped when the crypto core has not been created.
        cryptoService.cryptoCore?.shutdown()
    }

    /**
     * Activities that make up the sign-in, sign-up and onboarding flow, where an incomplete
     * registration is expected and must not cause a logout.
     */
    private val registrationExemptActivities: List<KClass<*>> = listOf(
        CsgStartupActivity::class,
        CsgWelcomeActivity::class,
        CsgGetStartedActivity::class,
        CsgSignInActivity::class,
        CsgMicPermissionActivity::class,
        CsgSignUpActivity::class,
        CsgSignUpCompletedActivity::class
    )
}
