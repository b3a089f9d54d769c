/*
 * Exercises the conversation item repository against a database that is opened before each test
 * and closed after it. open() adds a listener to the conversation, messaging and message services,
 * and each listener records every notification as a labelled pair in events. The tests can then
 * compare the exact sequence that an add, update or call creation produces. The stored() helper
 * gives a message, attachment or key exchange its conversation, direction, guid, sort time, status
 * and request ID, then adds it through the repository. The tests cover duplicate refusal, lookups
 * and time-bounded listings, key-exchange state, updates, and deletion with incoming files.
 */
package com.prireto.sc3.storage

import com.prireto.sc3.storage.dao.DbAttachment
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.dao.DbConversationItem
import com.prireto.sc3.storage.dao.DbConversationItemType.ATTACHMENT
import com.prireto.sc3.storage.dao.DbConversationItemType.CALL
import com.prireto.sc3.storage.dao.DbConversationItemType.KEY_EXCHANGE
import com.prireto.sc3.storage.dao.DbConversationItemType.MESSAGE
import com.prireto.sc3.storage.dao.DbKeyExchange
import com.prireto.sc3.storage.dao.DbKeyExchangeType
import com.prireto.sc3.storage.dao.DbMessage
import com.prireto.sc3.storage.dao.DbMessageStatus
import com.soltavia.csg4.services.call.CsgDisconnectCause
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.database.DBManager
import com.soltavia.csg4.services.message.CsgMessageItemEvent
import com.soltavia.csg4.services.message.CsgMessageItemEvent.MESSAGE_ITEM_CREATED
import com.soltavia.csg4.services.message.CsgMessageItemEvent.MESSAGE_ITEM_UPDATED
import com.soltavia.csg4.services.message.MessageService
import com.soltavia.csg4.services.messaging.MessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ConversationItemRepositoryTest {

    /**
     * Set only after DBManager.open, so repository and daoSession are usable only from open() on.
     */
    private lateinit var agent: StorageAgent
    private val repository get() = agent.conversationItemRepository
    /**
     * Each entry is "<service> <event>" paired with the item, or with the item's ID for the
     * message service.
     */
    private val events = mutableListOf<Pair<String, Any?>>()

    @Before
    fun open() {
        DBManager.open("alice", "https://api.test")
        agent = KoinJavaComponent.get(StorageAgent::class.java)
        KoinJavaComponent.get(ConversationService::class.java).itemEventListeners.add { e, i -> events += "conversation $e" to i }
        KoinJavaComponent.get(MessagingService::class.java).itemEventListeners.add { e, i -> events += "messaging $e" to i }
        KoinJavaComponent.get(MessageService::class.java).itemEventListeners.add { e, id -> events += "message $e" to id }
    }

    @After
    fun close() = DBManager.close()

    /**
     * Inserting assigns the id that items use as their conversationId.
     */
    private fun conversation() = DbConversation().also { agent.daoSession.dbConversationDao.insert(it) }

    private fun <T : DbConversationItem> T.stored(conversation: DbConversation, incoming: Boolean, guid: String?, at: Long = 0,
                                                  status: DbMessageStatus = DbMessageStatus.NONE, requestId: String? = null): T {
        // An item of any other type matches no branch and is added unchanged.
        when (this) {
            is DbMessage -> { conversationId = conversation.id; this.incoming = incoming; this.guid = guid; timestampSort = at; messageStatus = status.code; this.requestId = requestId }
            is DbAttachment -> { conversationId = conversation.id; this.incoming = incoming; this.guid = guid; timestampSort = at; messageStatus = status.code; this.requestId = requestId }
            is DbKeyExchange -> { conversationId = conversation.id; this.incoming = incoming; this.guid = guid; timestampSort = at; messageStatus = status.code; this.requestId = requestId }
        }
        repository.addItem(this)
        return this
    }

    /**
     * The two notifications a plain add produces, conversation first and then messaging.
     */
    private fun created(item: Any) = listOf("conversation $MESSAGE_ITEM_CREATED" to item, "messaging $MESSAGE_ITEM_CREATED" to item)

    @Test
    fun addsItemsUpdatesTheirConversationAndRefusesIncomingDuplicatesOrItemsWithoutGuid() {
        val conversation = conversation()
        val message = DbMessage().stored(conversation, true, "m1")
        // An outgoing item is accepted without a guid.
        val attachment = DbAttachment().stored(conversation, false, null)
        val keyExchange = DbKeyExchange().stored(conversation, true, "k1")
        assertEquals(created(message) + created(attachment) + created(keyExchange), events)
        events.clear()

        // createCall emits the usual pair, then a message-service CREATED carrying the call's ID,
        // then a messaging UPDATED.
        val call = repository.createCall(conversation, null, CsgDisconnectCause.SUCCESS, true, true, Date(5), 2, false)
        assertEquals(created(call) + listOf("message $MESSAGE_ITEM_CREATED" to call.id, "messaging $MESSAGE_ITEM_UPDATED" to call), events)
        assertTrue(agent.daoSession.dbCallDao.load(call.id).missed)
        assertSame(conversation, call.conversation)
        // Clearing the session cache forces the load below to read the database, which shows that
        // updatedDate was persisted.
        agent.daoSession.clear()
        assertNotNull(agent.daoSession.dbConversationDao.load(conversation.id).updatedDate)

        events.clear()
        // An incoming item whose guid is already stored, or which has none, is dropped with no
        // notification and no new row.
        DbMessage().stored(conversation, true, "m1")
        DbAttachment().stored(conversation, true, null)
        DbKeyExchange().stored(conversation, true, "k1")
        assertEquals(listOf<Any>(), events)
        assertEquals(1, agent.daoSession.dbMessageDao.count())
        assertEquals(1, agent.daoSession.dbAttachmentDao.count())
        assertEquals(1, agent.daoSession.dbKeyExchangeDao.count())
    }

    @Test
    fun findsItemsAndListsOutgoingItemsOfTypesAndStatusesBeforeATime() {
        val conversation = conversation()
        val other = conversation()
        val pending = DbMessageStatus.PENDING
        // Three items share request ID "r1", so findItemByRequestId tells them apart only by type;
        // CALL matches none of them and yields null.
        val late = DbMessage().stored(conversation, false, "m1", 30, pending, "r1")
        val early = DbAttachment().stored(conversation, false, "a1", 10, DbMessageStatus.SENDING, "r1")
        val middle = DbKeyExchange().stored(conversation, false, "k1", 20, pending, "r1")
        // Excluded below: m2 sorts at 40, which is not before 35; m3 is SENT; m4 is incoming.
        DbMessage().stored(conversation, false, "m2", 40, pending)
        DbMessage().stored(conversation, false, "m3", 5, DbMessageStatus.SENT)
        DbMessage().stored(conversation, true, "m4", 5, pending)
        // Pending and outgoing, but in another conversation, so it appears only in
        // getAllItemsBefore.
        val elsewhere = DbMessage().stored(other, false, "m5", 15, pending)

        assertSame(middle, repository.findItemByGuid("k1"))
        assertSame(early, repository.findItemByRequestId("r1", ATTACHMENT))
        assertSame(late, repository.findItemByRequestId("r1", MESSAGE))
        assertNull(repository.findItemByRequestId("r1", CALL))
        assertSame(early, repository.findAttachmentById(early.id))

        val types = listOf(KEY_EXCHANGE, MESSAGE, ATTACHMENT, CALL)
        // Results are ordered by timestampSort, so early, middle and late sort at 10, 20 and 30;
        // in the all-conversation list, elsewhere at 15 falls between early and middle.
        assertEquals(listOf(early, middle, late), repository.getItemsBefore(conversation.id, Date(35), types, pending, DbMessageStatus.SENDING))
        assertEquals(listOf(early, elsewhere, middle, late), repository.getAllItemsBefore(Date(35), types, pending, DbMessageStatus.SENDING))
        assertEquals(listOf(middle), repository.getItemsForConversation(conversation.id, arrayOf(KEY_EXCHANGE), arrayOf(pending)))

        // Both attachments carry the same status, and only the incoming one is listed as pending.
        val waiting = DbAttachment().apply { attachmentStatus = 1 }.stored(conversation, true, "a2")
        DbAttachment().apply { attachmentStatus = 1 }.stored(conversation, false, "a3")
        assertEquals(listOf(waiting), repository.getPendingIncomingAttachments())
    }

    @Test
    fun aKeyExchangeIsActiveWhileTheLatestKeyUpIsNotYetDelivered() {
        val conversation = conversation()
        // With no key exchange stored, none is active.
        assertFalse(repository.hasActiveKeyExchange(conversation.id))
        DbKeyExchange().apply { keyType = DbKeyExchangeType.KEY_UP.code }.stored(conversation, false, "k1", status = DbMessageStatus.SENT)
        assertTrue(repository.hasActiveKeyExchange(conversation.id))
        DbKeyExchange().apply { keyType = DbKeyExchangeType.KEY_DOWN.code }.stored(conversation, true, "k2", status = DbMessageStatus.NONE)
        // A newer KEY_UP, k3, is stored and then moved to status code 9. After that no exchange is
        // active, even though k1 is still SENT.
        val answered = DbKeyExchange().apply { keyType = DbKeyExchangeType.KEY_UP.code }.stored(conversation, false, "k3")
        answered.messageStatus = 9 // a code past SENT: the exchange was answered
        repository.updateItem(answered)
        assertFalse(repository.hasActiveKeyExchange(conversation.id))
    }

    @Test
    fun updatesItemsAndDeletesAConversationsItemsWithItsIncomingFiles() {
        val conversation = conversation()
        val other = conversation()
        val call = repository.createCall(conversation, null, CsgDisconnectCause.LOST_CONNECTION, false, false, Date(), 1, true)
        // Cleared so only the update's notifications are compared.
        events.clear()
        call.missed = true
        repository.updateItem(call)
        // An update notifies the message service with the ID first, then messaging, then
        // conversation; the conversation comes last, unlike in an add.
        assertEquals(listOf("message $MESSAGE_ITEM_UPDATED" to call.id, "messaging $MESSAGE_ITEM_UPDATED" to call,
            "conversation $MESSAGE_ITEM_UPDATED" to call), events)

        val received = File.createTempFile("received", ".jpg")
        val sent = File.createTempFile("sent", ".jpg")
        DbAttachment().apply { localPath = received.path }.stored(conversation, true, "a1")
        DbAttachment().apply { localPath = sent.path }.stored(conversation, false, "a2")
        DbMessage().stored(conversation, false, "m1")
        DbKeyExchange().stored(conversation, false, "k1")
        val kept = DbMessage().stored(other, false, "m2")
        // Deletes the conversation's messages, attachments, key exchanges and calls, and the local
        // file of the incoming attachment only; the outgoing attachment's file and the other
        // conversation's message stay.
        repository.deleteConversationItems(conversation)
        assertFalse(received.exists())
        assertTrue(sent.exists())
        // The cache is cleared so the loads reflect database rows, not cached entities.
        agent.daoSession.clear()
        assertEquals(listOf(kept.id), agent.daoSession.dbMessageDao.loadAll().map { it.id })
        assertEquals(0, agent.daoSession.dbAttachmentDao.count() + agent.daoSession.dbKeyExchangeDao.count() + agent.daoSession.dbCallDao.count())

        DbKeyExchange().stored(other, false, "k2")
        // clearAll empties items across all conversations.
        repository.clearAll()
        assertEquals(0, agent.daoSession.dbMessageDao.count() + agent.daoSession.dbKeyExchangeDao.count())
    }
}
