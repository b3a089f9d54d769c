/*
 * Exercises settings screens under Robolectric: preferences, automatic download, data wiping, kill
 * code setup and troubleshooting. Each test seeds shared preferences, PrivateStorage or an opened
 * database before building the activity, because the screens read those stores when they start.
 * Clicks are followed by looper idling; dialogs are then reached through the latest dialog and
 * answered by button. The checks cover views, stored values, row counts, files, toasts and started
 * intents. A registered user flag is stored before every test.
 */
package com.soltavia.csg4.modules.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbMessage
import com.soltavia.csg4.modules.settings.preferences.PreferencesSettingsActivity
import com.soltavia.csg4.modules.settings.preferences.automatic_download.AutomaticDownloadActivity
import com.soltavia.csg4.modules.settings.security.pin_lock.ObraBexConfigurationActivity
import com.soltavia.csg4.modules.settings.security.wipe_data.WipeDataSettingsActivity
import com.soltavia.csg4.modules.settings.troubleshooting.TroubleshootingActivity
import com.soltavia.csg4.modules.settings.troubleshooting.TroubleshootingPresenter
import com.soltavia.csg4.modules.settings.troubleshooting.faq.FaqActivity
import com.soltavia.csg4.modules.settings.troubleshooting.feature_suggest.FeatureSuggestActivity
import com.soltavia.csg4.modules.settings.troubleshooting.report_problem.ReportProblemActivity
import com.soltavia.csg4.modules.settings.troubleshooting.send_feedback.SendFeedbackActivity
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import com.soltavia.csg4.services.message.MessageService
import com.soltavia.csg4.services.user_details.UserDetailsKey
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : KoinComponent {

    /** The screens outside registration are a registered user's. */
    @Before
    fun register() = GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Setup takes the activity through create, start and resume, and the idle then runs what those
     * steps posted.
     */
    private fun <A : Activity> open(type: Class<A>): A = Robolectric.buildActivity(type).setup().get().also { idle() }

    /** Clicks, then lets a second pass before the next, as a person would. */
    private fun click(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    /**
     * Null when no dialog has been shown yet, which lets tests assert that none opened.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun answer(button: Int) = click(latestDialog()!!.getButton(button))

    /**
     * Looked up from Koin on each access.
     */
    private val storage get() = get<PrivateStorage>()

    @Test
    fun preferencesShowTheStoredDetailsSettingsSupportContactAndResourceFlags() {
        // Stored under the enum names in the "user_details" preferences; the screen shows two
        // switches checked and the user setting text "managed".
        get<Context>().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
            .putBoolean(UserDetailsKey.CALL_HISTORY.name, true).putBoolean(UserDetailsKey.PREVENT_SCREENSHOT.name, true)
            .putString(UserDetailsKey.USER_SETTING.name, "managed").apply()
        // A stored disable flag shows the error reporting switch unchecked.
        storage[PrivateKey.SUPPORT_CONTACT] = "helpdesk"
        storage.putBoolean(PrivateKey.DISABLE_ERROR_REPORTING, true)
        val screen = open(PreferencesSettingsActivity::class.java)
        fun checked(id: Int) = screen.requireViewById<CompoundButton>(id).isChecked
        assertTrue(checked(R.id.preferences_call_history))
        assertTrue(checked(R.id.preferences_prevent_screenshot))
        assertFalse(checked(R.id.preferences_call_stats))
        assertFalse(checked(R.id.preferences_error_reporting))
        // Options with nothing stored show as unchecked.
        assertFalse(checked(R.id.preferences_full_version))
        assertFalse(checked(R.id.preferences_hide_notifications))
        assertEquals(screen.getString(R.string.preferences_support_contact, "helpdesk"), text(screen, R.id.preferences_support_contact))
        assertEquals(screen.getString(R.string.preferences_user_setting, "managed"), text(screen, R.id.preferences_user_setting))
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun automaticDownloadStoresThePickedOptionUnderItsKindAndShowsIt() {
        // Only videos has a stored choice, shown as "Always"; kinds with nothing stored show
        // "Never".
        storage[PrivateKey.AUTO_DOWNLOAD_VIDEO] = "ALWAYS"
        val screen = open(AutomaticDownloadActivity::class.java)
        val list = screen.requireViewById<RecyclerView>(R.id.auto_download_recycler)
        fun row(i: Int, id: Int) = list.getChildAt(i).requireViewById<TextView>(id).text.toString()
        assertEquals(listOf("Images", "Videos", "Audio", "Voice notes", "Documents"),
            (0 until list.childCount).map { row(it, R.id.auto_download_title) })
        assertEquals(listOf("Never", "Always", "Never", "Never", "Never"),
            (0 until list.childCount).map { row(it, R.id.auto_download_option) })

        // Row 3 is Voice notes, and picking list item 2 stores ONLY_ON_WIFI under the voice note
        // key only, leaving the video choice unchanged.
        click(list.getChildAt(3))
        shadowOf(latestDialog()!!.listView).performItemClick(2); idle()
        assertEquals("ONLY_ON_WIFI", storage[PrivateKey.AUTO_DOWNLOAD_VN])
        assertEquals("ALWAYS", storage[PrivateKey.AUTO_DOWNLOAD_VIDEO])
        assertEquals("Only on Wi-Fi", row(3, R.id.auto_download_option))

        val toolbar = screen.requireViewById<Toolbar>(R.id.csg_basic_toolbar)
        // The toolbar's navigation button is its first ImageButton child, and pressing it finishes
        // the screen.
        click((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton })
        assertTrue(screen.isFinishing)
    }

    /** Opens a database holding a message, an attachment with its file, and a call; files in the cache. */
    private fun storedItems(): StorageAgent {
        // Fills the database with one conversation holding a message, an attachment and a call,
        // then writes one file under filesDir/attachments and one in the cache.
        DBManager.open("alice", "https://api.test")
        val agent = get<StorageAgent>()
        val conversation = DbConversation().also { agent.daoSession.dbConversationDao.insert(it) }
        agent.daoSession.dbMessageDao.insert(DbMessage().apply { conversationId = conversation.id })
        agent.daoSession.dbAttachmentDao.insert(DbAttachment().apply { conversationId = conversation.id })
        agent.conversationItemRepository.createCall(conversation, null, CsgDisconnectCause.SUCCESS, true, false, Date(), 2, false)
        val context = get<Context>()
        File(context.filesDir, "attachments/photo.jpg").apply { parentFile!!.mkdirs() }.writeText("jpg")
        File(context.cacheDir, "thumb.png").writeText("png")
        return agent
    }

    /**
     * Counts in the order messages, attachments, calls.
     */
    private fun counts(agent: StorageAgent) = with(agent.daoSession) {
        listOf(dbMessageDao.count(), dbAttachmentDao.count(), dbCallDao.count())
    }

    @Test
    fun wipingMessagesDeletesMessagesAttachmentsAndFilesOnlyOnceConfirmed() {
        val agent = storedItems()
        val events = mutableListOf<Pair<CsgMessageItemEvent, Any?>>()
        // Records each item event with its value, to check what the wipe announces.
        get<MessageService>().itemEventListeners.add { event, value -> events += event to value }
        val screen = open(WipeDataSettingsActivity::class.java)
        val button = screen.requireViewById<View>(R.id.wipe_data_button)
        // With no checkbox ticked, the wipe button opens no dialog.
        click(button)
        assertNull(latestDialog())

        click(screen.requireViewById(R.id.messages_checkbox))
        click(button)
        assertEquals(screen.getString(R.string.wipe_messages_confirm_caption),
            latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining leaves every row in place.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(1L, 1L, 1L), counts(agent))

        click(button)
        answer(DialogInterface.BUTTON_POSITIVE)
        // Ticking messages ticks calls too, so both are wiped.
        assertEquals(listOf(0L, 0L, 0L), counts(agent))
        // A single ALL_MESSAGES_DELETED event with the value true is sent.
        assertEquals(listOf(CsgMessageItemEvent.ALL_MESSAGES_DELETED to true), events)
        assertFalse(File(screen.filesDir, "attachments/photo.jpg").exists())
        // The whole cache directory is emptied, not only the stored attachment file.
        assertEquals(0, screen.cacheDir.listFiles()!!.size)
        // Closed at the end of the test, as this class has no @After.
        DBManager.close()
    }

    @Test
    fun wipingCallsDeletesOnlyTheCalls() {
        val agent = storedItems()
        val screen = open(WipeDataSettingsActivity::class.java)
        click(screen.requireViewById(R.id.calls_checkbox))
        click(screen.requireViewById(R.id.wipe_data_button))
        // Calls alone get the acknowledgment text rather than the messages caption.
        assertEquals(screen.getString(R.string.wipe_calls_acknowledgment_text),
            latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        answer(DialogInterface.BUTTON_POSITIVE)
        // Only the call row goes; the message, the attachment and its file stay.
        assertEquals(listOf(1L, 1L, 0L), counts(agent))
        assertTrue(File(screen.filesDir, "attachments/photo.jpg").exists())
        DBManager.close()
    }

    @Test
    fun killCodeIsCheckedEnteredTwiceAndStoredEncrypted() {
        // The same cipher encrypts the unlock PIN here and decrypts the stored kill code at the
        // end.
        val pinLock = get<PinLock>()
        // A 4-digit unlock PIN of 1234 and biometrics switched on, so the test can see the kill
        // code refuse 1234 and turn biometrics off.
        storage[PrivateKey.PIN_CODE_SIZE] = "4"
        storage[PrivateKey.PIN_LOCK_CODE] = pinLock.cipher.encrypt("1234")
        storage.putBoolean(PrivateKey.BIOMETRIC_ENBALED, true)
        val screen = open(ObraBexConfigurationActivity::class.java)
        val keypad = screen.requireViewById<GridLayout>(R.id.obrabex_keypad)
        // Finds a keypad button by its text, which serves both the digits and the "Back" and
        // "Clear" keys.
        fun press(key: String) = click((0 until keypad.childCount).map { keypad.getChildAt(it) as Button }.first { it.text == key })
        fun type(digits: String) = digits.forEach { press(it.toString()) }
        fun confirm() = click(screen.requireViewById(R.id.obrabex_confirm))
        fun error() = text(screen, R.id.obrabex_error)
        fun entered() = screen.activityPresenter.currentPinCode()

        // Back drops the last digit, so "129" becomes "12".
        type("129"); press("Back")
        assertEquals("12", entered())
        press("Clear")
        assertEquals("", entered())
        // Confirming three digits shows the length error with the size "4" and keeps the entry.
        type("123"); confirm()
        assertEquals(screen.getString(R.string.kill_pin_length_error, "4"), error())
        assertEquals("123", entered())
        // Typing another digit clears the error.
        type("4")
        assertEquals("", error())
        // 1234 equals the unlock PIN, so it is refused and the entry cleared.
        confirm()
        assertEquals(screen.getString(R.string.kill_pin_same_as_unlock_pin), error())
        assertEquals("", entered())

        // An accepted first entry switches the instruction to the confirm step.
        type("5678"); confirm()
        assertEquals(screen.getString(R.string.obrabex_confirm_instruction), text(screen, R.id.obrabex_instruction))
        // A differing second entry errors, and nothing is stored.
        type("5679"); confirm()
        assertEquals(screen.getString(R.string.kill_pin_mismatch), error())
        assertNull(storage[PrivateKey.PIN_LOCK_KILL_CODE])

        // A matching second entry stores the code encrypted, sets the kill flag, turns biometrics
        // off and finishes the screen.
        type("5678"); confirm()
        assertEquals("5678", pinLock.cipher.decrypt(storage[PrivateKey.PIN_LOCK_KILL_CODE]!!))
        assertTrue(storage.getBoolean(PrivateKey.PIN_LOCK_KILL))
        assertFalse(storage.getBoolean(PrivateKey.BIOMETRIC_ENBALED))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun troubleshootingEntriesOpenTheirScreensAndAccountDeletionMailsSupport() {
        val screen = open(TroubleshootingActivity::class.java)
        // Each entry must start its own activity; nextStartedActivity takes one intent per click,
        // so each check sees that click's target.
        mapOf(R.id.faq_button to FaqActivity::class.java, R.id.feedback_button to SendFeedbackActivity::class.java,
            R.id.report_problem_button to ReportProblemActivity::class.java,
            R.id.feature_button to FeatureSuggestActivity::class.java).forEach { (entry, target) ->
            click(screen.requireViewById(entry))
            assertEquals(target.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
        // The user uid is written into the mail body.
        storage[PrivateKey.USER_UID] = "uid-7"
        val deletion = screen.requireViewById<View>(R.id.account_deletion_button)
        // With no app resolving a mailto SENDTO intent, confirming shows a toast and starts
        // nothing.
        click(deletion)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(screen.getString(R.string.email_app_not_found), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // Registering a mail app for that intent lets the deletion request go out.
        shadowOf(screen.packageManager).addResolveInfoForIntent(email, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.mail"; name = "org.mail.Compose" }
        })
        click(deletion)
        answer(DialogInterface.BUTTON_POSITIVE)
        // The mail intent is wrapped in EXTRA_INTENT and started for a result with request code
        // 90.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(90, started.requestCode)
        val sent = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(screen.getString(R.string.email_support)), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The body reads "UID: " plus the uid, then a new line with "Stack: " and the default API
        // URL.
        assertEquals("UID: uid-7 \nStack: ${screen.getString(R.string.api_default_url)}", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun faqEntryShowsOnlyWithAnFaqLink() {
        // With the app's own resources, a link exists and the entry is visible.
        assertEquals(View.VISIBLE, open(TroubleshootingActivity::class.java).requireViewById<View>(R.id.faq_button).visibility)
        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        val noLink = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int) = if (id == R.string.faq_link_path_prod) "" else super.getString(id)
        }
        // The presenter is built directly on a context that hands out those resources, so its
        // faqVisible value reports the entry hidden.
        val presenter = TroubleshootingPresenter(object : android.content.ContextWrapper(app) {
            override fun getResources() = noLink
        })
        assertFalse(presenter.parameters.faqVisible.value!!)
    }
}
