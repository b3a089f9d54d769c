/*
 * Drives the PBX contact screen and its add and edit extension form under Robolectric. Before each
 * test, a real database is opened holding one PBX contact and two extensions, and it is closed
 * after each test. Activities are built from intents that carry the contact id. Clicks are
 * followed by looper idling so posted work runs before views, presenter parameters, stored rows
 * and started intents are checked. From the contact screen's option sheet, a row can be called,
 * edited or deleted, and resuming that screen makes it show what the form saved.
 */
package com.soltavia.csg4.modules.pbx

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbPbxExtension
import com.ralsalix.vphone.CallState
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.modules.call.CallActivity
import com.soltavia.csg4.modules.pbx.dialog.PbxExtensionOptionSelectorDialog
import com.soltavia.csg4.modules.pbx.extensions.PbxAddExtensionActivity
import com.soltavia.csg4.modules.pbx.extensions.PbxExtension
import com.soltavia.csg4.services.call.CallService
import com.soltavia.csg4.services.contact.PbxContactService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PbxScreensTest : KoinComponent {

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the main looper clock by a second after the click, so that work the click posts
     * with a delay also runs before the next step; returns what performClick returned.
     */
    private fun click(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    /**
     * Assigned in storeContact; its id, filled in by the insert, links the extension rows, the
     * intents and the service queries.
     */
    private lateinit var contact: DbContact

    /** A PBX contact named "Head office" with two extensions. */
    @Before
    fun storeContact() {
        // The screens outside registration are a registered user's.
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        // Must come before any DAO use, since the StorageAgent session below belongs to this open
        // database; close() undoes it after each test.
        DBManager.open("alice", "https://api.test")
        val session = get<StorageAgent>().daoSession
        // The PBX status is what makes isPbxContact true, and the insert gives the contact the id
        // used below.
        contact = DbContact().apply { uid = "pbx-1"; status = DbContactStatus.PBX }.also { session.dbContactDao.insert(it) }
        // The toolbar title is read from this profile card, so it is renamed and saved back here.
        get<StorageAgent>().contactRepository.getProfileCard(contact).apply { displayName = "Head office" }
            .also { session.dbContactProfileCardDao.update(it) }
        // Insert order is the expected list order, so front desk is row 0 and Sales is row 1.
        listOf("front desk" to "12", "Sales" to "31").forEach { (name, code) ->
            session.dbPbxExtensionDao.insert(DbPbxExtension().apply { contactId = contact.id; this.name = name; this.code = code })
        }
    }

    @After
    fun close() = DBManager.close()

    /**
     * Both screens find their contact through the CONTACT_ID extra.
     */
    private fun intent(type: Class<*>) =
        Intent(RuntimeEnvironment.getApplication(), type).putExtra(CsgActivityParameter.CONTACT_ID, contact.id)

    @Test
    fun contactListsItsExtensionsAndTheirOptionsCallEditOrDeleteThem() {
        assertTrue(get<PbxContactService>().isPbxContact(contact))
        val screen = Robolectric.buildActivity(PbxContactActivity::class.java, intent(PbxContactActivity::class.java))
            .setup().get().also { idle() }
        assertEquals("Head office", screen.requireViewById<Toolbar>(R.id.csg_basic_toolbar).title)
        val list = screen.requireViewById<RecyclerView>(R.id.pbx_extensions_list)
        // Joins name, initial and code text per laid-out row, for example "front desk", "FD" and
        // "#12".
        fun rows() = (0 until list.childCount).map { i ->
            listOf(R.id.pbx_extension_name, R.id.profile_initial, R.id.pbx_extension_code)
                .joinToString(" ") { list.getChildAt(i).requireViewById<TextView>(it).text }
        }
        // Initials take the first letter of each word, upper-cased ("front desk" gives FD, "Sales"
        // gives S), and codes gain a "#".
        assertEquals(listOf("front desk FD #12", "Sales S #31"), rows())

        // Tapping a row opens the option sheet, and any option pressed must dismiss it.
        fun choose(row: Int, button: Int) {
            click(list.getChildAt(row))
            val sheet = ShadowDialog.getLatestDialog() as PbxExtensionOptionSelectorDialog
            assertTrue(sheet.isShowing)
            click(sheet.findViewById(button)!!)
            assertFalse(sheet.isShowing)
        }
        get<CallService>().initialize()
        choose(0, R.id.call_extension_button)
        // The call carries the contact uid and the chosen row's code, here row 0's "12".
        val call = get<Connection>().currentCall!!
        assertEquals(listOf("pbx-1", "12", CallState.IN_CALL), listOf(call.remoteUid, call.extension, call.state))
        // The call screen is built from the intent the contact screen started, so it sees the
        // extras that screen passed.
        val callScreen = Robolectric.buildActivity(CallActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        idle()
        assertEquals(listOf("Head office", "Call in progress"),
            listOf(R.id.textview_call_caller, R.id.textview_call_state).map { callScreen.requireViewById<TextView>(it).text.toString() })
        // Hanging up stores exactly one call row, outgoing and not missed, linked to the contact.
        click(callScreen.requireViewById(R.id.button_call_hangup))
        val stored = get<StorageAgent>().daoSession.dbCallDao.loadAll().single()
        assertEquals(listOf(false, false, contact.id), listOf(stored.incoming, stored.missed, stored.contactId))

        // Edit passes the contact id plus the row's extension as a Serializable extra, compared
        // here by equality.
        choose(0, R.id.edit_extension_button)
        val edit = shadowOf(screen).nextStartedActivity
        assertEquals(PbxAddExtensionActivity::class.java.name, edit.component!!.className)
        assertEquals(contact.id, edit.getLongExtra(CsgActivityParameter.CONTACT_ID, 0))
        assertEquals(PbxExtension("front desk", "12"), edit.getSerializableExtra(PbxAddExtensionActivity.EXTENSION))

        // Deleting row 1 (Sales) leaves only front desk, both in storage and on screen.
        choose(1, R.id.delete_extension_button)
        assertEquals(listOf(PbxExtension("front desk", "12")), get<PbxContactService>().getExtensions(contact.id))
        assertEquals(listOf("front desk FD #12"), rows())
    }

    @Test
    fun extensionFormIsFilledInEditModeOnlyTitledInAddModeAndTracksFocus() {
        // The EXTENSION extra is what puts the form into edit mode.
        val editing = intent(PbxAddExtensionActivity::class.java).putExtra(PbxAddExtensionActivity.EXTENSION, PbxExtension("front desk", "12"))
        val form = Robolectric.buildActivity(PbxAddExtensionActivity::class.java, editing).setup().get().also { idle() }
        fun text(id: Int) = form.requireViewById<TextView>(id).text.toString()
        val save = form.requireViewById<Button>(R.id.pbx_extension_save_button)
        assertEquals("Edit extension", form.requireViewById<Toolbar>(R.id.csg_basic_toolbar).title)
        assertEquals(listOf("Save changes", "front desk", "12"),
            listOf(save.text.toString(), text(R.id.pbx_extension_name_input), text(R.id.pbx_extension_code_input)))
        // With the stored values untouched, save starts disabled.
        assertFalse(save.isEnabled)

        val state = form.presenter.parameters
        // Comparing with true counts a null focus value as unfocused.
        fun focused() = listOf(state.extensionNumberFocused.value == true, state.extensionNameFocused.value == true)
        // Idling lets the focus change reach the presenter parameters.
        form.requireViewById<EditText>(R.id.pbx_extension_code_input).requestFocus(); idle()
        assertEquals(listOf(true, false), focused())
        form.requireViewById<EditText>(R.id.pbx_extension_name_input).requestFocus(); idle()
        assertEquals(listOf(false, true), focused())

        // Without the EXTENSION extra, only the title is set; the other values stay null and save
        // stays false.
        val adding = Robolectric.buildActivity(PbxAddExtensionActivity::class.java, intent(PbxAddExtensionActivity::class.java))
            .setup().get().also { idle() }
        with(adding.presenter.parameters) {
            assertEquals(listOf("Add extension", null, null, null, false),
                listOf(title.value, saveButtonText.value, extensionName.value, extensionCode.value, saveEnabled.value))
        }
        assertFalse(adding.requireViewById<Button>(R.id.pbx_extension_save_button).isEnabled)
    }

    @Test
    fun formAddsOrEditsAnExtensionOnlyWhenBothFieldsAreFilledAndTheScreenListsItWhenBack() {
        // The controller is kept so the screen can be paused and resumed later.
        val controller = Robolectric.buildActivity(PbxContactActivity::class.java, intent(PbxContactActivity::class.java)).setup()
        val screen = controller.get().also { idle() }
        val list = screen.requireViewById<RecyclerView>(R.id.pbx_extensions_list)
        // Reads the next started activity, so each call must follow a click that starts the form.
        fun form() = Robolectric.buildActivity(PbxAddExtensionActivity::class.java, shadowOf(screen).nextStartedActivity)
            .setup().get().also { idle() }
        // Fills both fields and returns the save button, so callers can check it or click it.
        fun PbxAddExtensionActivity.type(name: String, code: String) = requireViewById<Button>(R.id.pbx_extension_save_button).also {
            requireViewById<EditText>(R.id.pbx_extension_name_input).setText(name)
            requireViewById<EditText>(R.id.pbx_extension_code_input).setText(code)
        }

        click(screen.requireViewById(R.id.pbx_add_extension_button))
        val adding = form()
        // An empty code keeps save disabled even with a name.
        assertFalse(adding.type("Dock office", "").isEnabled)
        click(adding.type("Dock office", "204").also { assertTrue(it.isEnabled) })
        assertTrue(adding.isFinishing)

        // Row 0 is front desk, so this edits it.
        click(list.getChildAt(0))
        click((ShadowDialog.getLatestDialog() as PbxExtensionOptionSelectorDialog).findViewById(R.id.edit_extension_button)!!)
        val editing = form()
        click(editing.type("crane three", "517"))
        assertTrue(editing.isFinishing)

        // Pausing and resuming lets the contact screen show the stored list: the edited row stays
        // at index 0, and the added one comes last.
        controller.pause().resume().also { idle() }
        assertEquals(listOf(PbxExtension("crane three", "517"), PbxExtension("Sales", "31"), PbxExtension("Dock office", "204")),
            get<PbxContactService>().getExtensions(contact.id))
        assertEquals(listOf("crane three", "Sales", "Dock office"),
            (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.pbx_extension_name).text.toString() })
    }
}
