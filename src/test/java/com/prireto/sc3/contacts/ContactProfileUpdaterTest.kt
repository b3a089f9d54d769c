/*
 * Drives ContactProfileUpdater.applyProfile against a local UserApiServer. contact() signs the
 * user in at a given API URL, stores a contact, runs the update and loads the contact again. The
 * updater finishes asynchronously, so waitFor polls while draining the main looper and fails after
 * ten seconds. The first test covers trimming, the display name, the picture download and key
 * decoding, alias filtering, and removing the picture. The second covers logged failures for a
 * wrong authorization and an unreachable server, and checks that stored aliases and a name the
 * user chose are kept.
 */
package com.prireto.sc3.contacts

import android.os.Looper
import android.util.Base64
import com.prireto.sc3.profile.ProfileCard
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactStatus
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import userapi.UserApiServer

@RunWith(RobolectricTestRunner::class)
class ContactProfileUpdaterTest {

    /**
     * One server per test instance; stop closes it and the database.
     */
    private val server = UserApiServer()

    @After
    fun stop() {
        server.close()
        DBManager.close()
    }

    /**
     * Sleeping and then idling the main looper lets background work and main-thread callbacks
     * advance in turn. On timeout, check throws IllegalStateException with the message.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no reply in time" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * A getter, so each use asks Koin again after DBManager.open in contact().
     */
    private val repository get() = KoinJavaComponent.get(StorageAgent::class.java).contactRepository

    /**
     * ShadowLog keeps Log calls per tag; the tests compare the exact messages.
     */
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** Signs in at [apiUrl] and stores a contact [uid]; returns it, as stored again, after [update]. */
    private fun contact(apiUrl: String, uid: String, status: Int = 0, update: (DbContact) -> Unit): DbContact {
        GlobalStorage.putString(GlobalKey.API_URL, apiUrl)
        // The signed-in uid is a fresh server account, so the server knows the user making the
        // requests.
        KoinJavaComponent.get(PrivateStorage::class.java)[PrivateKey.USER_UID] = server.addAccount("me@example.org")
        DBManager.open("me@example.org", apiUrl)
        val contact = DbContact().also { it.uid = uid; it.status = status; DBManager.daoSession!!.insert(it) }
        update(contact)
        // Caches are cleared, so the returned contact is loaded again rather than being the object
        // the update changed.
        DBManager.clearCaches()
        return repository.getContactById(contact.id)
    }

    private fun apply(contact: DbContact, card: ProfileCard) =
        ContactProfileUpdater(RuntimeEnvironment.getApplication(), contact, card, repository).applyProfile()

    @Test
    fun aCardUpdatesNamesAboutAndPictureAndTheLookupKeepsOnlyTheAliasesOfTheContactsUid() {
        val ann = server.addAccount("ann@example.org")
        server.addAccount("bob@example.org")
        val image = byteArrayOf(1, 2, 3, 4)
        val (uri, authorization) = server.addPicture(image)
        // A 32-byte key holding 0 to 31, expected back decoded in picture.key.
        val key = Base64.encodeToString(ByteArray(32) { it.toByte() }, Base64.NO_WRAP)
        // Only the first alias is expected to remain. The second belongs to another account, the
        // third is not registered, and the last is blank.
        val aliases = arrayOf("ann@example.org", "bob@example.org", "ann@other.org", " ")
        val stored = contact(server.url, ann) {
            // Padded values are expected trimmed: " Ann " and " Lee" become "Ann", "Lee" and
            // display name "Ann Lee", and " Hello " becomes "Hello".
            apply(it, ProfileCard(" Ann ", " Lee", uri, authorization, key, "image/png", " Hello ", aliases))
            // Waits for both the picture bytes and the aliases, which arrive asynchronously.
            waitFor { repository.getProfilePicture(it)?.pictureData != null && it.aliases != null }
        }
        val card = repository.getProfileCard(stored)
        assertEquals(listOf("Ann", "Lee", "Hello", "Ann Lee"), listOf(card.firstName, card.lastName, card.about, card.displayName))
        val picture = repository.getProfilePicture(stored)
        assertEquals(listOf(uri, authorization), listOf(picture.pictureUri, picture.authorization))
        assertArrayEquals(image, picture.pictureData)
        assertArrayEquals(ByteArray(32) { it.toByte() }, picture.key)
        assertEquals("ann@example.org", stored.aliases)

        // A card without a picture URI is expected to clear the stored URI and data.
        apply(stored, ProfileCard("Ann", null, null, null, null, null, null, null))
        DBManager.clearCaches()
        val removed = repository.getProfilePicture(stored)
        assertNull(removed.pictureUri)
        assertNull(removed.pictureData)
    }

    @Test
    fun aWrongAuthorizationStoresNoPictureAndAnUnreachedServerKeepsTheAliasesAndTheUsersName() {
        val (uri, _) = server.addPicture(byteArrayOf(5))
        // Closing the server at once leaves a URL that nothing answers on.
        val closed = UserApiServer().apply { close() }.url
        // NAMED_BY_USER is expected to keep the user's display name "Annie" while firstName still
        // updates to "Ann".
        val stored = contact(closed, "u1", DbContactStatus.NAMED_BY_USER) {
            it.aliases = "kept@example.org"
            repository.getProfileCard(it).displayName = "Annie"
            // The picture URI comes from the running server but has a wrong authorization, while
            // the API URL points at the closed server.
            apply(it, ProfileCard("Ann", "Lee", uri, "wrong", "AAAA", null, null, arrayOf("ann@example.org")))
            // Both tags must have logged, because the two failures are reported separately.
            waitFor { logged("ContactService").isNotEmpty() && logged("ContactProfileUpdater").isNotEmpty() }
        }
        assertEquals(listOf("Unable to download the profile picture"), logged("ContactService"))
        assertEquals(listOf("Connection error. Unable to update contact"), logged("ContactProfileUpdater"))
        assertNull(repository.getProfilePicture(stored).pictureData)
        // The aliases set before the update survive the failed lookup.
        assertEquals("kept@example.org", stored.aliases)
        assertEquals(listOf("Ann", "Annie"), repository.getProfileCard(stored).let { listOf(it.firstName, it.displayName) })
    }
}
