/*
 * End-to-end tests of incoming messages. Each test signs the user in on a local UserApiServer,
 * queues messages there, runs a MessageSyncManager sync round and waits. It then checks the
 * database, the statuses the server recorded, the messages the app posted back, notifications and
 * listeners. keyUp first makes the sender known by queueing the bob key pair's public key, which
 * the sealed messages after it rely on. The group tests send JSON from a CCI gateway contact "gw".
 * They cover creation responses matched to stored requests, member lists, and change and delete
 * notifications. Messages from an unknown gateway are expected to get UNSUPPORTED.
 */
package com.prireto.sc3.conversations

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.google.gson.JsonObject
import com.prireto.sc3.groups.GroupManager
import com.prireto.sc3.groups.cci.requests.GroupMember
import com.prireto.sc3.modules.group_profile.service.GroupService
import com.prireto.sc3.profile.UserCryptoDetails
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.DbAttachmentStatus
import com.prireto.sc3.storage.dao.DbCciRequest
import com.prireto.sc3.storage.dao.DbContactStatus
import com.prireto.sc3.storage.dao.DbEcsNotificationType
import com.prireto.sc3.storage.dao.DbKeyExchangeType
import com.prireto.sc3.webservices.messaging.MessageSyncManager
import com.soltavia.csg4.services.crypto.CryptoService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.group.CsgGroupCreationEvent
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import userapi.UserApiServer
import java.io.File
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class MessageReceiverTest : KoinComponent {

    /**
     * One server per test instance; stop closes it and the database.
     */
    val server = UserApiServer()
    /**
     * Set in signIn to the uid the server assigns to the user's account.
     */
    lateinit var me: String
    /**
     * A 256-bit EC key pair, published as the sender's key and used by default to seal messages.
     */
    private val bob = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
    /**
     * Numbers the default GUIDs m1, m2, and so on, and offsets each message's date by the same
     * count, so dates rise in queue order.
     */
    private var count = 0
    /**
     * Getters, so each use asks Koin again after signIn has opened the database.
     */
    val session get() = get<StorageAgent>().daoSession
    private val sync get() = get<MessageSyncManager>()

    @Before
    fun signIn() {
        me = server.addAccount("alice@x.org")
        server.addAccount("bob@x.org")
        GlobalStorage.putString(GlobalKey.API_URL, server.url)
        get<PrivateStorage>()[PrivateKey.USER_UID] = me
        // The database is opened with a URL other than server.url. The server is reached through
        // GlobalKey.API_URL, set above.
        DBManager.open("alice", "https://api.test")
        get<UserCryptoDetails>()
    }

    @After
    fun stop() {
        server.close()
        DBManager.close()
    }

    /**
     * Polls with sleeps and main-looper idling; fails after ten seconds.
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not done in time" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Queues a message from [uid], sent from [from], for the user; returns its GUID. */
    fun queue(mime: String, body: String, uid: String = "bob", from: String = "bob@x.org", cores: List<String>? = null,
              guid: String = "m${++count}") = guid.also {
        // cores is null except for key exchanges, which send two "ec-p256" entries.
        server.queueMessage(me, mapOf("guid" to it, "from_uid" to uid, "from" to from, "date" to 1.7e9 + count,
            "mime_type" to mime, "body" to body, "cores" to cores))
    }

    /**
     * Seals text with the sender's private key for the user's own key-exchange data, decoded from
     * Base64. Passing another sender key produces a message that should fail to decrypt.
     */
    fun sealed(text: String, sender: java.security.PrivateKey = bob.private) = server.seal(text.toByteArray(), sender,
        Base64.getDecoder().decode(get<CryptoService>().cryptoCore.encodeKeyExchange()))

    fun round() {
        // sync only starts a round, so waitFor blocks until syncing turns false.
        sync.sync()
        waitFor { !sync.syncing }
    }

    /** The contact [uid] sends its key (bob's) first. */
    fun keyUp(uid: String = "bob", from: String = "bob@x.org") = queue("KEY_UP",
        Base64.getEncoder().encodeToString(bob.public.encoded), uid, from, listOf("ec-p256", "ec-p256")).also { round() }

    /**
     * Each posted request is expected to carry exactly one message; single throws otherwise.
     */
    fun posted(mime: String) = server.postedMessages.map { it["messages"].asJsonArray.single().asJsonObject }
        .filter { it["mime_type"].asString == mime }

    @Test
    fun textMessagesAreDecryptedStoredNotifiedAndAcknowledgedOnce() {
        // With an archiver id set, each delivered text is also expected to be archived on the
        // server, giving two archived entries.
        get<PrivateStorage>()[PrivateKey.ARCHIVER_ID] = UserApiServer.ARCHIVER
        keyUp()
        val texts = listOf(queue("TEXT_PLAIN", sealed("hello")), queue("TEXT_PLAIN", sealed("again")))
        round()
        // Waits for both statuses and both archived copies, which arrive asynchronously.
        waitFor { texts.all { server.statuses.containsKey(it) } && server.archived.size == 2 }

        val contact = session.dbContactDao.loadAll().single()
        assertEquals(listOf("hello", "again"), session.dbMessageDao.loadAll().map { it.text })
        assertEquals(listOf(listOf("DELIVERED"), listOf("DELIVERED")), texts.map { server.statuses[it] })
        assertEquals(listOf("hello", "again"), server.archived.map { it["content"].asString })
        assertTrue(get<StorageAgent>().conversationRepository.getConversation(contact.id).updatedDate != null)
        // Two texts from one contact are expected to produce one notification.
        assertEquals(1, shadowOf(get<Context>().getSystemService(NotificationManager::class.java)).allNotifications.size)

        // Queueing the first GUID again records a second status for it, but the message count
        // stays 2. A duplicate is acknowledged without being stored again.
        queue("TEXT_PLAIN", sealed("hello"), guid = texts[0])
        round()
        waitFor { server.statuses[texts[0]]!!.size == 2 }
        assertEquals(2L, session.dbMessageDao.count())
    }

    @Test
    fun undecryptableAndUnknownMessagesGetTheirStatusAndEveryPageIsFetched() {
        keyUp()
        // With a page size of 2, the three messages queued next need two page fetches, counted
        // from after keyUp.
        server.pageSize = 2
        val stranger = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val guids = listOf(queue("TEXT_PLAIN", sealed("fine")), queue("TEXT_PLAIN", sealed("forged", stranger.private)),
            queue("VIDEO_CALL", "ring"))
        val pages = server.pagesFetched.get()
        round()
        waitFor { guids.all { server.statuses.containsKey(it) } }

        // The message sealed with the stranger key is expected to get CRYPTO_ERROR, and the
        // VIDEO_CALL message UNSUPPORTED.
        assertEquals(listOf("DELIVERED", "CRYPTO_ERROR", "UNSUPPORTED"), guids.map { server.statuses[it]!!.single() })
        assertEquals(2, server.pagesFetched.get() - pages)
        // After the crypto error, the contact's keyData is expected to be null and a KEY_UP is
        // posted to the sender.
        assertEquals(null, session.dbContactDao.loadAll().single().keyData)
        waitFor { posted("KEY_UP").isNotEmpty() }
        assertEquals("bob@x.org", posted("KEY_UP").single()["to"].asString)
    }

    @Test
    fun anAttachmentsMetadataIsDecryptedAndItsFileDownloaded() {
        keyUp()
        // A 32-byte key holding 0 to 31.
        val key = ByteArray(32) { it.toByte() }
        // The server holds the file encrypted with this key, so the download must decrypt it to
        // "picture".
        val (uri, token) = server.addPicture(server.encrypt("picture".toByteArray(), key))
        // duration 2 is expected to be stored as durationMillis 2000.
        val guid = queue("ATTACHMENT", sealed("""{"filename":"a.png","filesize":7,"b64key":"${Base64.getEncoder().encodeToString(key)}",
            "thumbnail":"","token":"$token","type":"image/png","uri":"$uri","duration":2}"""))
        round()
        // localPath is set only once the download has finished.
        waitFor { session.dbAttachmentDao.loadAll().singleOrNull()?.localPath != null }

        val attachment = session.dbAttachmentDao.loadAll().single()
        assertEquals(listOf("a.png", "image/png", 2000, DbAttachmentStatus.DOWNLOADED.code), listOf(attachment.fileName, attachment.type, attachment.durationMillis,
            attachment.attachmentStatus))
        assertEquals("picture", File(attachment.localPath).readText())
        assertEquals(listOf("DELIVERED"), server.statuses[guid])
    }

    @Test
    fun keyExchangesStoreTheKeyAnsweringAFirstOneAndTellingTheConversation() {
        keyUp()
        val contact = session.dbContactDao.loadAll().single()
        // keyUp is expected to store the public key under core "ec-p256".
        assertTrue(bob.public.encoded.contentEquals(contact.getKey("ec-p256").keyData))
        // Hex SHA-256 of the encoded public key, which each key-exchange row is expected to hold.
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(bob.public.encoded).joinToString("") { "%02x".format(it) }
        // A first KEY_UP is answered with a KEY_DOWN carrying the user's own key exchange.
        waitFor { posted("KEY_DOWN").isNotEmpty() }
        assertEquals(get<CryptoService>().cryptoCore.encodeKeyExchange(), posted("KEY_DOWN").single()["body"].asString)

        val heard = mutableListOf<Long>()
        // Set before the KEY_DOWN arrives, so the conversation id it reports is captured.
        sync.messageReceiver.conversationListener = ConversationListener { heard += it }
        queue("KEY_DOWN", Base64.getEncoder().encodeToString(bob.public.encoded), cores = listOf("ec-p256", "ec-p256"))
        round()
        waitFor { heard.isNotEmpty() }
        // Two rows in arrival order, KEY_UP then KEY_DOWN, with the same fingerprint.
        assertEquals(listOf(fingerprint, fingerprint), session.dbKeyExchangeDao.loadAll().map { it.key })
        assertEquals(listOf(DbKeyExchangeType.KEY_UP.code, DbKeyExchangeType.KEY_DOWN.code),
            session.dbKeyExchangeDao.loadAll().map { it.keyType })
        assertEquals(get<StorageAgent>().conversationRepository.getConversation(contact.id).id, heard.single())
    }

    @Test
    fun aProfileCardUpdatesTheContactAndARequestIsAnsweredWithTheUsersOwn() {
        keyUp()
        get<PrivateStorage>()[PrivateKey.USER_ALIAS] = "Alice"
        GlobalStorage.putString(GlobalKey.USERNAME, "alice@x.org")
        // An unparseable card is expected to get UNSUPPORTED. The valid one sets the display name
        // to "Bob Lee" and is answered with a card built from USER_ALIAS and USERNAME.
        val unreadable = queue("TEXT_CONTACT_REQUEST", sealed("not a card"))
        queue("TEXT_CONTACT_REQUEST", sealed("""{"first_name":"Bob","last_name":"Lee"}"""))
        round()
        waitFor { posted("TEXT_CONTACT_RESPONSE").isNotEmpty() }

        val contact = session.dbContactDao.loadAll().single()
        assertEquals("Bob Lee", get<StorageAgent>().contactRepository.getProfileCard(contact).displayName)
        val answer = posted("TEXT_CONTACT_RESPONSE").single()
        val card = com.google.gson.Gson().fromJson(answer["body"].asString, JsonObject::class.java)
        assertEquals(listOf("bob@x.org", "Alice", "[\"alice@x.org\"]"),
            listOf(answer["to"].asString, card["first_name"].asString, card["aliases"].toString()))
        assertEquals(listOf("UNSUPPORTED"), server.statuses[unreadable])
    }

    /**
     * Maps each stored notification's code back to its type and pairs it with the related uid, in
     * load order.
     */
    private fun notices() = session.dbEcsNotificationDao.loadAll().map { n ->
        DbEcsNotificationType.values().first { it.code == n.notificationType } to n.relatedUserUid
    }

    /**
     * Pairs of member uid and status, in load order.
     */
    private fun members() = session.dbGroupMemberDao.loadAll().map { it.memberUid to it.status }

    /** The CCI gateway "gw", known by its key exchange, sends [json]. */
    private fun fromGateway(mime: String, json: String) {
        // The gateway contact is created through a key exchange only on first use.
        if (get<StorageAgent>().contactRepository.getContactByUid("gw") == null) keyUp("gw", "cci-gateway")
        queue(mime, sealed(json), "gw", "cci-gateway")
        round()
    }

    /**
     * Creates contact "g1" and flags it as a group.
     */
    private fun group() = get<StorageAgent>().contactRepository.createContact("g1", "team@x.org", "Team").also {
        get<StorageAgent>().contactRepository.updateStatusFlag(it, DbContactStatus.GROUP)
    }

    @Test
    fun aCreatedGroupIsStoredWithTheMembersThatDidNotFail() {
        val created = mutableListOf<CsgGroupCreationEvent>()
        get<GroupService>().groupCreationListeners += { created += it }
        // A pending request "r1" listing three members, matched by the response's req_id.
        session.insert(DbCciRequest().apply {
            requestId = "r1"; action = "ADD_GROUP"; groupUid = "g1"
            members = """[{"uid":"$me","alias":"alice@x.org","role":1,"status":1},{"uid":"u2","alias":"ann@x.org","role":0,"status":1},
                {"uid":"u3","alias":"cy@x.org","role":0,"status":1}]"""
        })
        // u3 is in failed_members and is expected to be left out. The user's status goes from 1 to
        // 2, while u2 stays at 1.
        fromGateway("TEXT_ECS_RESPONSE", """{"action":"ADD_GROUP","req_id":"r1","result":1,"group_suid":"g1","group_name":"Team",
            "group_alias":"team@x.org","failed_members":[{"uid":"u3","reason":"unknown"}]}""")

        assertTrue(DbContactStatus.isGroup(get<StorageAgent>().contactRepository.getContactByUid("g1").status))
        assertEquals(listOf(me to 2, "u2" to 1), members())
        assertEquals(listOf(DbEcsNotificationType.GROUP_CREATED to me), notices())
        assertEquals(listOf(CsgGroupCreationEvent.CREATED), created)
        // The request row is expected to be removed once it is answered.
        assertTrue(session.dbCciRequestDao.loadAll().isEmpty())
    }

    @Test
    fun aListOfMembersMarksAbsentOnesLeftAndWithoutTheUserRemovesTheGroup() {
        group()
        get<GroupManager>().toDbGroupMembers("g1", listOf(GroupMember(me, "alice@x.org", 1, 1), GroupMember("u2", "ann@x.org", 0, 1)))
        // A list without u2 is expected to set u2's status to 0 and record USER_LEFT for u2.
        fromGateway("TEXT_ECS_RESPONSE", """{"action":"LIST_MEMBERS","result":1,"group_suid":"g1",
            "members":[{"uid":"$me","nickname":"alice","status":1,"permission":1}]}""")
        assertEquals(listOf(me to 1, "u2" to 0), members())
        assertEquals(listOf(DbEcsNotificationType.USER_LEFT to "u2"), notices())

        // A list without the user is expected to set bit 128 of the group's status and record
        // GROUP_DELETED with no uid, then USER_LEFT for the user. The new member is stored with
        // its nickname as lastAlias.
        fromGateway("TEXT_ECS_RESPONSE", """{"action":"LIST_MEMBERS","result":1,"group_suid":"g1",
            "members":[{"uid":"u5","nickname":"eve@x.org","status":1,"permission":0}]}""")
        // Caches are cleared so the group's status is loaded again from the database.
        DBManager.clearCaches()
        assertEquals(128, get<StorageAgent>().contactRepository.getContactByUid("g1").status and 128)
        assertEquals(listOf(DbEcsNotificationType.USER_LEFT to "u2", DbEcsNotificationType.GROUP_DELETED to null,
            DbEcsNotificationType.USER_LEFT to me), notices())
        assertEquals("eve@x.org", get<StorageAgent>().contactRepository.findByAlias("eve@x.org").let {
            get<StorageAgent>().contactRepository.getProfileCard(it).lastAlias })
    }

    @Test
    fun noticesOfChangedMembersAndOfADeletedGroup() {
        group()
        // Each member action is expected to become one notice: added gives USER_ADDED, removed
        // gives USER_LEFT, and edited with permission 1 gives USER_PROMOTED.
        fromGateway("TEXT_ECS_NOTIFICATION", """{"action":"EDIT_MEMBERS","result":1,"group_suid":"g1","sender_uid":"u2","members":[
            {"uid":"u4","nickname":"dan@x.org","status":1,"permission":0,"action":"added"},
            {"uid":"u2","nickname":"ann@x.org","status":0,"permission":0,"action":"removed"},
            {"uid":"$me","nickname":"alice","status":1,"permission":1,"action":"edited"}]}""")
        assertEquals(listOf(DbEcsNotificationType.USER_ADDED to "u4", DbEcsNotificationType.USER_LEFT to "u2",
            DbEcsNotificationType.USER_PROMOTED to me), notices())

        // DELETE_GROUP is expected to record GROUP_DELETED with the requester's uid.
        fromGateway("TEXT_ECS_NOTIFICATION", """{"action":"DELETE_GROUP","group_suid":"g1","requester_uid":"u2"}""")
        assertEquals(DbEcsNotificationType.GROUP_DELETED to "u2", notices().last())

        // Unsealed ECS messages from an unknown sender "gx" are expected to get UNSUPPORTED, and
        // no contact is created for it.
        val strays = listOf(queue("TEXT_ECS_RESPONSE", "x", "gx", "cci-other"), queue("TEXT_ECS_NOTIFICATION", "x", "gx", "cci-other"))
        round()
        waitFor { strays.all { server.statuses.containsKey(it) } }
        assertEquals(listOf(listOf("UNSUPPORTED"), listOf("UNSUPPORTED"), null),
            strays.map { server.statuses[it] } + get<StorageAgent>().contactRepository.getContactByUid("gx"))
    }
}
