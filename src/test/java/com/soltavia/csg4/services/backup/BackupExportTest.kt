/*
 * Robolectric tests for CsgBackupExporter. The exporter takes the connection offline, reads the
 * database, writes the data as encrypted JSON into the public Downloads directory and reports its
 * status and progress. Each test opens a database and connects first, so going offline can be
 * checked, and closes the database afterwards. export() waits for every coroutine the exporter
 * launched, then idles the main looper so posted status values are set. decrypt() reverses the
 * file layout, so the whole DTO can be compared by equality.
 */
package com.soltavia.csg4.services.backup

import android.os.Environment
import android.os.Looper
import com.google.gson.Gson
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbCall
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbContactProfileCard
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbConversationItemType.ATTACHMENT
import com.prireto.sc3.storage.dao.DbConversationItemType.MESSAGE
import com.prireto.sc3.storage.dao.DbMessage
import com.prireto.sc3.storage.dao.DbPbxExtension
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.export_backup.steps.export_type.CsgExportBackupType
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.utils.CsgDestructibleData
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class BackupExportTest : KoinComponent {

    @Before
    fun open() {
        DBManager.open("alice", "https://api.test")
        get<ConnectionService>().reconnect()
    }

    @After
    fun close() = DBManager.close()

    /**
     * getExternalStoragePublicDirectory is deprecated from API 29, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun download(name: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)

    /** Runs the export to its end and delivers what it posted. */
    private fun export(exporter: CsgBackupExporter) {
        exporter.export()
        // The exporter is its own coroutine scope. Joining every child job of its context waits
        // for all work export() launched, blocking the test thread.
        runBlocking { exporter.coroutineContext.job.children.forEach { it.join() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Decrypts as CryptoService.encrypt documents: salt, IV, AES-256-GCM under PBKDF2-HMAC-SHA1 of the password. */
    private fun decrypt(file: File, password: String): CsgBackupDTO {
        val bytes = file.readBytes()
        // Layout: bytes 0–15 are the salt, bytes 16–27 the 12-byte IV, and the rest is ciphertext.
        // A 100,000-round PBKDF2 produces a 256-bit key from the salt.
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(password.toCharArray(), bytes.copyOf(16), 100_000, 256)).encoded
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, bytes, 16, 12))
        // Decryption starts at offset 16 + 12 = 28. A 1000-byte file passes 972 bytes to doFinal,
        // whose last 16 are the 128-bit tag it checks.
        return Gson().fromJson(String(cipher.doFinal(bytes, 28, bytes.size - 28)), CsgBackupDTO::class.java)
    }

    @Test
    fun exportGoesOfflineThenWritesTheStoredDataEncryptedIntoDownloads() {
        val session = get<StorageAgent>().daoSession
        // The contact row, its profile card and its extension become one DTO contact. Card fields
        // left unset become nulls.
        val bob = DbContact().apply { uid = "bob"; status = DbContactStatus.PBX; aliases = "bob@example.org" }
        session.dbContactDao.insert(bob)
        session.dbContactProfileCardDao.insert(DbContactProfileCard().apply { contactId = bob.id; displayName = "Bob"; firstName = "Robert" })
        session.dbPbxExtensionDao.insert(DbPbxExtension().apply { contactId = bob.id; name = "Desk"; code = "12" })
        // The conversation's update time reappears in the DTO to the millisecond.
        val conversation = DbConversation().apply { updatedDate = Date(1_700_000_000_123) }
        session.dbConversationDao.insert(conversation)
        session.dbAttachmentDao.insert(DbAttachment().apply {
            // The attachment is inserted before the message but sorts after it. The DTO items
            // follow timestampSort 10 then 20, not insertion order.
            conversationId = conversation.id; guid = "a1"; timestampSort = 20; messageStatus = 3; fileName = "f.pdf"; fileSize = 9L; type = "application/pdf"
        })
        session.dbMessageDao.insert(DbMessage().apply { conversationId = conversation.id; guid = "m1"; incoming = true; timestampSort = 10; text = "Ferry leaves 07:40" })
        session.dbCallDao.insert(DbCall(false, conversation, bob, CsgDisconnectCause.SUCCESS, Date(5), 2, true))

        val password = CsgDestructibleData("correct horse")
        val exporter = CsgBackupExporter("backup.csg", CsgExportBackupType.FULL, password)
        export(exporter)

        val info = exporter.backupInformation
        assertEquals(CsgBackupStatus.COMPLETED, info.status.value)
        assertEquals(R.string.export_backup_status_reason_completed, info.statusReason.value)
        // Progress ends equal to maxProgress when the export completes.
        assertEquals(2, info.maxProgress.value)
        assertEquals(2, info.progress.value)
        // The password's data is destroyed once the export ends, and the connection stays offline.
        assertNull(password.data)
        assertFalse(get<Connection>().isConnected)
        val contact = CsgBackupDTO.Contact("bob", DbContactStatus.PBX, "bob@example.org", "Bob", null, "Robert", null, null, null,
            listOf(CsgBackupDTO.Extension("Desk", "12")))
        val items = listOf(
            CsgBackupDTO.Item(MESSAGE, "m1", true, 10, 0, text = "Ferry leaves 07:40"),
            CsgBackupDTO.Item(ATTACHMENT, "a1", false, 20, 3, fileName = "f.pdf", fileSize = 9, mimeType = "application/pdf", durationMillis = 0)
        )
        val call = CsgBackupDTO.Call("bob", false, false, "SUCCESS", 5, 2, true)
        assertEquals(
            CsgBackupDTO(CsgExportBackupType.FULL, listOf(contact), listOf(CsgBackupDTO.Conversation(false, 1_700_000_000_123, items, listOf(call)))),
            decrypt(download("backup.csg"), "correct horse")
        )

        val contactsOnly = CsgBackupExporter("contacts.csg", CsgExportBackupType.CONTACTS_ONLY, CsgDestructibleData("pw"))
        export(contactsOnly)
        // A contacts-only export writes null conversations, not an empty list.
        assertEquals(CsgBackupDTO(CsgExportBackupType.CONTACTS_ONLY, listOf(contact), null), decrypt(download("contacts.csg"), "pw"))
    }

    @Test
    fun aTakenFileNameIsKeptAndAFailedReadDeletesTheNewFile() {
        // A file already holding that name stops the export with the name-exists reason, and the
        // file's content is left as it was.
        download("taken.csg").apply { parentFile!!.mkdirs(); writeText("mine") }
        val taken = CsgBackupExporter("taken.csg", CsgExportBackupType.FULL, CsgDestructibleData("pw"))
        export(taken)
        assertEquals(CsgBackupStatus.STOPPED, taken.backupInformation.status.value)
        assertEquals(R.string.export_backup_reason_file_name_exists, taken.backupInformation.statusReason.value)
        assertEquals("mine", download("taken.csg").readText())

        // Closing the database makes the read fail. The new file is deleted, and the password is
        // still destroyed.
        DBManager.close()
        val password = CsgDestructibleData("pw")
        val unreadable = CsgBackupExporter("unreadable.csg", CsgExportBackupType.FULL, password)
        export(unreadable)
        assertEquals(CsgBackupStatus.STOPPED, unreadable.backupInformation.status.value)
        assertEquals(R.string.export_backup_reason_error_fetching_data, unreadable.backupInformation.statusReason.value)
        assertFalse(download("unreadable.csg").exists())
        assertNull(password.data)
    }

    @Test
    fun cancellingStopsTheExportBeforeItWrites() {
        val exporter = CsgBackupExporter("cancelled.csg", CsgExportBackupType.FULL, CsgDestructibleData("pw"))
        // Cancelling before export() stops it with the cancelled reason, and no file is created.
        exporter.cancel()
        export(exporter)
        assertEquals(CsgBackupStatus.STOPPED, exporter.backupInformation.status.value)
        assertEquals(R.string.export_backup_reason_cancelled, exporter.backupInformation.statusReason.value)
        assertFalse(download("cancelled.csg").exists())
    }
}
