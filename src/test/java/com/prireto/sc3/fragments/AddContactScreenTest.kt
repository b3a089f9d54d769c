/*
 * Robolectric tests of the add-contact screen and the image attachment fragment, run against a
 * local UserApiServer with alice signed in. Each test builds its screen, types an alias and clicks
 * submit. It then polls the main looper until the progress overlay hides, and checks which
 * activity started, which error shows or what was stored. AddressBook plays the system contacts
 * provider for the picker test.
 */
package com.prireto.sc3.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.prireto.sc3.R
import com.prireto.sc3.activities.AddContactActivity
import com.prireto.sc3.presenters.ImageAttachmentPresenterImpl
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.modules.contact_profile.CsgContactProfileActivity
import com.soltavia.csg4.modules.settings.about.privacy_policy.PrivacyPolicyActivity
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import lambdas.ListenerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import userapi.UserApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddContactScreenTest : KoinComponent {

    /**
     * Each test instance gets its own server, and stop closes it. addAccount returns the uid the
     * server gives that account.
     */
    private val server = UserApiServer()

    /**
     * Must run before any screen is built, because the screens expect a registered user whose API
     * URL and uid point at this server.
     */
    @Before
    fun signIn() {
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        GlobalStorage.putString(GlobalKey.API_URL, server.url)
        get<PrivateStorage>()[PrivateKey.USER_UID] = server.addAccount("alice@x.org")
        DBManager.open("alice", "https://api.test")
    }

    @After
    fun stop() {
        server.close()
        DBManager.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume, so the fragment is already
     * attached in R.id.fragment_container.
     */
    private fun screen(): Pair<AddContactActivity, AddContactFragment> {
        val activity = Robolectric.buildActivity(AddContactActivity::class.java).setup().get()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as AddContactFragment
    }

    private fun AddContactFragment.submit(alias: String) {
        emailInput.setText(alias)
        submitButton.performClick()
        // Polls for at most 10 seconds. Idling the main looper lets results posted from the
        // network thread reach the fragment. If the overlay never hides, the loop just ends and
        // the asserts that follow report the failure.
        val end = System.currentTimeMillis() + 10_000
        while (progressOverlay.visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Relies on the error text being the input layout's third child.
     */
    private fun AddContactFragment.error() = (inputLayout.getChildAt(2) as TextView).text.toString()

    private fun Activity.snackbar() = requireViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    @Test
    fun anAliasIsCheckedThenLookedUpAndItsContactIsCreatedOrFoundAndOpened() {
        val bob = server.addAccount("bob@x.org")
        val (first, fragment) = screen()
        fragment.submit("not an address")
        assertEquals(first.getString(R.string.invalid_contact), fragment.error())

        // The first round reuses the screen that showed the format error, and the second builds a
        // new one. Both must open bob's profile by contact id and finish the add screen.
        repeat(2) {
            val (activity, screen) = if (it == 0) first to fragment else screen()
            screen.submit("bob@x.org")
            val contact = get<StorageAgent>().contactRepository.getContactByUid(bob)
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(listOf(CsgContactProfileActivity::class.java.name, contact.id.toString(), true),
                listOf(opened.component!!.className, opened.getStringExtra(CsgActivityParameter.CONTACT_ID), activity.isFinishing))
        }
        // A single stored contact after two lookups shows that the second lookup found bob instead
        // of creating him again.
        assertEquals(1, get<StorageAgent>().daoSession.dbContactDao.loadAll().size)
    }

    @Test
    fun aRotatedScreenOpensTheQueriedContactNotAnotherWithItsAlias() {
        val bob = server.addAccount("bob@x.org")
        // A contact already stored under bob's alias, created with "old" as its first argument,
        // must not be the one that opens.
        get<StorageAgent>().contactRepository.createContact("old", "bob@x.org", null)
        // The alias arrives as an intent extra, and recreate() rebuilds the activity, as a
        // rotation does, before the submit.
        val activity = Robolectric.buildActivity(AddContactActivity::class.java,
            Intent().putExtra("ADD.CONTACT.ALIAS.KEY", "bob@x.org")).setup().recreate().get()
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as AddContactFragment).submit("bob@x.org")
        // The expected id is the one found by bob's server uid, not by alias.
        assertEquals(get<StorageAgent>().contactRepository.getContactByUid(bob).id.toString(),
            shadowOf(activity).nextStartedActivity.getStringExtra(CsgActivityParameter.CONTACT_ID))
    }

    @Test
    fun theUsersOwnAliasAnUnknownOneAndAServerErrorSayWhy() {
        val (own, ownScreen) = screen()
        ownScreen.submit("alice@x.org")
        // The user's own alias ends in a snackbar, while an unknown alias shows the inline error
        // text.
        assertEquals(own.getString(R.string.cannot_add_self), own.snackbar())

        val (_, unknown) = screen()
        unknown.submit("nobody@x.org")
        assertEquals("No contact has this address.", unknown.error())

        // With the server's contact query failing, the general error shows and the submit button
        // is enabled again.
        server.contactQueryFails = true
        val (failed, failedScreen) = screen()
        failedScreen.submit("bob@x.org")
        assertEquals(failed.getString(R.string.error_general), failed.snackbar())
        assertTrue(failedScreen.submitButton.isEnabled)
    }

    /** The address book: carol, contact 7, has an e-mail address. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns a cursor with the requested columns and a single row only when the one selection
         * argument is "7"; any other contact gives an empty cursor.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { if (args?.single() == "7") addRow(arrayOf("carol@x.org")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun thePickerExplainsTheMissingPermissionAndAPickedContactFillsTheQuery() {
        val (activity, fragment) = screen()
        // Without READ_CONTACTS, tapping the field shows an explanation dialog first, and its
        // positive button requests the permission.
        fragment.emailInput.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.csg_permission_dialog_title),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Once the permission is granted, the same tap starts a pick for result.
        fragment.emailInput.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The provider is registered before the result arrives, so the picked URI for contact 7
        // resolves to carol's address.
        Robolectric.setupContentProvider(AddressBook::class.java, "com.android.contacts")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        assertEquals("carol@x.org", fragment.emailInput.text.toString())

        // The privacy text must hold exactly one clickable span, and clicking it opens the privacy
        // policy.
        val link = (fragment.privacyText.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(fragment.privacyText)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anImageAttachmentIsSavedAndSharedOrSaysWhyNot() {
        // Clears FileProvider's static cache of path configurations so they are read again for
        // this test's application.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // The shared storage that exports go to is where the file provider looks, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        val image = File(get<Context>().filesDir, "attachments/a1").apply { parentFile!!.mkdirs(); writeText("png") }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The fragment gets the image path as its file argument and is committed at once, so its
        // views exist before the presenter is replaced.
        val fragment = ImageAttachmentViewFragment().apply { arguments = Bundle().apply { putString(ImageAttachmentViewFragment.ARGUMENT_FILE, image.path) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val attachment = DbAttachment().apply { localPath = image.path; fileName = "holiday.png"; type = "image/png" }
        fragment.presenter = ImageAttachmentPresenterImpl(attachment, fragment, activity)

        // Invoking ListenerState with 0 is expected to save the image and toast "Saved". With 1 it
        // is expected to start a chooser whose wrapped intent shares the image with text and MIME
        // type.
        ListenerState(fragment, 0).invoke()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        ListenerState(fragment, 1).invoke()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("Sent with SC3", "image/png"), listOf(share.getStringExtra(Intent.EXTRA_TEXT), share.type))
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI must be readable through the content resolver and give back the file's
        // contents.
        assertEquals("png", activity.contentResolver.openInputStream(uri)!!.reader().readText())

        // With the file deleted, saving must fail, and idling lets the snackbar show.
        image.delete()
        ListenerState(fragment, 0).invoke()
        idle()
        assertEquals("The file could not be saved.", activity.snackbar())
    }
}
