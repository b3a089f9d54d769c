/*
 * Checks DispatchRunnable's two kinds. Kind 0 hands an event to datatransport's DefaultScheduler
 * and reports the outcome to a schedule callback. Kind 1 makes a ConversationsAgent publish a
 * conversation's items, filtered by type and status. The first test replaces the store, backend
 * registry, guard and work scheduler with recording objects, while the second opens a real
 * database through DBManager and closes it whatever happens.
 */
package app.scheduling.dispatch

import android.os.Looper
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.prireto.sc3.conversations.ConversationsAgent
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.storage.dao.*
import com.soltavia.csg4.services.database.DBManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {

    @Test
    fun schedulerPersistsOrReportsTheError() {
        val done = mutableListOf<Any?>()
        val store = object : EventStore {
            // Records each stored event together with its context.
            override fun persist(context: TransportContext, event: EventInternal) { done.add(listOf("persist", context, event)) }
            override fun o(events: Iterable<*>) {}
            override fun c0(events: Iterable<*>) {}
            override fun G(context: TransportContext, timestampMs: Long) {}
            override fun X(context: TransportContext) = false
            override fun B(context: TransportContext) = emptyList<Any>()
        }
        val decorated = EventInternal()
        // The backend's decoration always returns the same event, so the test can tell that the
        // decorated event is stored rather than the original.
        val backend = TransportBackend { decorated }
        val guard = object : SynchronizationGuard {
            // Runs each critical section at once on the calling thread, so the order of the
            // records below is fixed.
            override fun <T> a(criticalSection: SynchronizationGuard.CriticalSection<T>) = criticalSection.execute()
        }
        // Only the name cct has a backend, and every other context gets none.
        val scheduler = DefaultScheduler(BackendRegistry { if (it == "cct") backend else null }, guard, store) { context, attempt ->
            done.add(listOf("schedule", context, attempt))
        }
        val callback = TransportScheduleCallback { done += it }
        val cct = TransportContext("cct")

        // For cct, the critical section stores the decorated event and schedules attempt 1, as
        // PersistEventCriticalSection does. The callback then receives null.
        DispatchRunnable(scheduler, cct, callback, EventInternal(), 0).run()
        assertEquals(listOf(listOf("persist", cct, decorated), listOf("schedule", cct, 1), null), done)
        done.clear()
        // A context with no backend stores nothing and schedules nothing, and the callback
        // receives a single IllegalArgumentException.
        DispatchRunnable(scheduler, TransportContext("other"), callback, EventInternal(), 0).run()
        assertTrue(done.single() is IllegalArgumentException)
    }

    @Test
    fun agentPostsTheConversationItems() {
        DBManager.open("alice", "https://api.test")
        try {
            val storage = KoinJavaComponent.get(StorageAgent::class.java)
            val id = DbConversation().also { storage.daoSession.dbConversationDao.insert(it) }.id
            // One conversation holds a pending message, a sent message and a pending key exchange,
            // so each filter has something to leave out.
            val pending = DbMessage().apply { conversationId = id; guid = "m1"; messageStatus = DbMessageStatus.PENDING.code }
            val sent = DbMessage().apply { conversationId = id; guid = "m2"; messageStatus = DbMessageStatus.SENT.code }
            val key = DbKeyExchange().apply { conversationId = id; guid = "k1"; messageStatus = DbMessageStatus.PENDING.code }
            listOf(pending, sent, key).forEach { storage.conversationItemRepository.addItem(it) }
            val agent = KoinJavaComponent.get(ConversationsAgent::class.java).apply { initialize() }

            // Kind 1 asks for messages only and pending only. The sent message therefore fails the
            // status filter, and the key exchange fails the type filter.
            DispatchRunnable(agent, id, arrayOf(DbConversationItemType.MESSAGE), arrayOf(DbMessageStatus.PENDING), 1).run()
            // The items reach the agent's value only after the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(pending), agent.conversationItems.value)
        } finally {
            // Closes the database even when an assertion fails, so the next test can open it
            // afresh.
            DBManager.close()
        }
    }
}
