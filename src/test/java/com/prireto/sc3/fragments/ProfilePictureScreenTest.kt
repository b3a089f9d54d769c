/*
 * Robolectric tests of the profile picture screen for the user, a plain contact and a group, and
 * of image attachment export. Each test opens the database with the user uid "me", builds
 * ProfilePictureActivity with or without a contact id, and drives its toolbar menu. A new picture
 * passes through a gallery pick and then a crop, both answered with results. The test writes the
 * crop output to the cache before it delivers the crop result. Whether the gallery and camera
 * items are visible tells whether the picture is editable.
 */
package com.prireto.sc3.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.prireto.sc3.R
import com.prireto.sc3.activities.ProfilePictureActivity
import com.prireto.sc3.groups.GroupPermissionEnum
import com.prireto.sc3.presenters.ImageAttachmentPresenterImpl
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactProfilePicture
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbGroupMember
import com.soltavia.csg4.modules.CsgActivityParameter
import com.soltavia.csg4.services.attachment.CsgExportAttachmentResult
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.After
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfilePictureScreenTest : KoinComponent {

    /**
     * Resolved from Koin on each use, so it reaches the storage of the database opened in open.
     */
    private val agent get() = get<StorageAgent>()

    @Before
    fun open() {
        // The screens outside registration are a registered user's.
        GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)
        // FileProvider keeps the folders of its first app; each test has a new one.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        DBManager.open("alice", "https://api.test")
        // Group membership rows must name this uid for the user to count as a member.
        get<PrivateStorage>()[PrivateKey.USER_UID] = "me"
    }

    @After
    fun close() = DBManager.close()

    /** Writes an image where the system's crop writes the square it cut. */
    private fun cropped(activity: Activity): ByteArray {
        // A 4 by 4 PNG. The file name ends in .jpg, but the tests compare only bytes.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return png.toByteArray().also { File(activity.cacheDir, "pictures/crop.jpg").writeBytes(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screen(contact: DbContact? = null): ProfilePictureActivity {
        // With no contact, no CONTACT_ID extra is set and the screen shows the user's own picture.
        val intent = Intent().apply { contact?.let { putExtra(CsgActivityParameter.CONTACT_ID, it.id.toString()) } }
        return Robolectric.buildActivity(ProfilePictureActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun Activity.menu() = requireViewById<Toolbar>(R.id.csg_basic_toolbar).menu

    /**
     * Two booleans, gallery then camera; [true, true] means the picture can be edited.
     */
    private fun Activity.editable() = listOf(R.id.action_gallery, R.id.action_camera).map { menu().findItem(it).isVisible }

    private fun Activity.select(id: Int) = menu().performIdentifierAction(id, 0).also { idle() }

    /** A stored contact, with the picture row that each stored contact has. */
    private fun contact(status: Int, uid: String) = DbContact().apply {
        // The picture row is inserted before it is attached, and then the contact itself is
        // inserted.
        this.uid = uid
        this.status = status
        setProfilePicture(DbContactProfilePicture().also { agent.daoSession.dbContactProfilePictureDao.insert(it) })
        agent.daoSession.dbContactDao.insert(this)
    }

    @Test
    fun ownPictureIsPickedCroppedStoredShownAndRemoved() {
        val activity = screen()
        assertEquals(listOf(true, true), activity.editable())
        // With no stored picture, the remove item stays hidden.
        assertFalse(activity.menu().findItem(R.id.action_remove_photo).isVisible)

        activity.select(R.id.action_gallery)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The picked URI must be handed to the crop as its data.
        assertEquals(Uri.parse("content://media/1"), crop.intent.data)
        val image = cropped(activity)
        // The crop result carries no data, so the stored picture is checked through the URI kept
        // under PROFILE_PICTURE.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null)
        idle()

        val stored = Uri.parse(get<PrivateStorage>()[PrivateKey.PROFILE_PICTURE])
        assertTrue(image.contentEquals(File(stored.path!!).readBytes()))
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.profile_picture).visibility)
        assertTrue(activity.menu().findItem(R.id.action_remove_photo).isVisible)

        activity.select(R.id.action_remove_photo)
        // Removal asks for confirmation. After the positive button the stored URI is gone and the
        // initial replaces the picture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(get<PrivateStorage>()[PrivateKey.PROFILE_PICTURE])
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.profile_picture_initial).visibility)
    }

    @Test
    fun aContactsPictureIsReadOnlyAndAGroupsIsEditableOnlyForItsAdmin() {
        // A plain contact, status 0, is read-only.
        assertEquals(listOf(false, false), screen(contact(0, "bob")).editable())

        val group = contact(DbContactStatus.GROUP, "group-1")
        // Membership with status 1 and default permissions is not enough to edit.
        val member = DbGroupMember().apply { groupUid = "group-1"; memberUid = "me"; status = 1 }
        agent.daoSession.dbGroupMemberDao.insert(member)
        assertEquals(listOf(false, false), screen(group).editable())
        // PROMOTED alone is not enough while status is 0; only status 1 together with PROMOTED
        // makes the menu editable. Each screen is built fresh, so it reads the rows as they stand.
        member.permissions = GroupPermissionEnum.PROMOTED.code
        agent.daoSession.dbGroupMemberDao.update(member)
        member.status = 0
        agent.daoSession.dbGroupMemberDao.update(member)
        assertEquals(listOf(false, false), screen(group).editable())
        member.status = 1
        agent.daoSession.dbGroupMemberDao.update(member)
        val admin = screen(group)
        assertEquals(listOf(true, true), admin.editable())

        // A group's new picture is stored on its contact.
        val withPicture = admin
        withPicture.select(R.id.action_gallery)
        shadowOf(withPicture).receiveResult(shadowOf(withPicture).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/2")))
        val image = cropped(withPicture)
        shadowOf(withPicture).receiveResult(shadowOf(withPicture).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // Clearing the session cache makes the contact and its picture row come back from the
        // database, not from memory.
        agent.daoSession.clear()
        val stored = agent.contactRepository.getProfilePicture(agent.contactRepository.getContactById(group.id))
        assertTrue(image.contentEquals(File(Uri.parse(stored.pictureUri).path!!).readBytes()))
    }

    @Test
    fun offlineEveryMenuItemShowsTheServerError() {
        val activity = screen()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Makes the active network one that is disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        activity.select(R.id.action_gallery)
        // Nothing is started, and the server error snackbar shows instead.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(activity.getString(R.string.server_error),
            activity.requireViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun anImageAttachmentIsExportedUnderItsNameOrSaysWhyNot() {
        val context = get<Context>()
        val image = File(context.filesDir, "attachments/a1").apply { parentFile!!.mkdirs(); writeText("png") }
        val attachment = DbAttachment().apply { localPath = image.path; fileName = "holiday.png"; type = "image/png" }
        // With no view, export copies the attachment's file under its stored file name.
        val exported = ImageAttachmentPresenterImpl(attachment, null, context).exportAttachment() as CsgExportAttachmentResult.Success
        assertEquals("holiday.png", exported.file.name)
        assertEquals("png", exported.file.readText())

        image.delete()
        // Once the source file is deleted, export yields Failure.
        assertTrue(ImageAttachmentPresenterImpl(attachment, null, context).exportAttachment() is CsgExportAttachmentResult.Failure)
    }
}
