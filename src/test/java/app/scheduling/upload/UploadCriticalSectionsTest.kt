/*
 * Checks the upload critical sections against an in-memory EventStore and an Uploader whose
 * callbacks append tagged entries to the shared `done` log. The scheduler lambda records
 * "schedule" entries, and the supplier returns 1000, the base the expected timestamps are built
 * on. The first test runs the delayed, retry and session-data sections in that order and compares
 * the whole log. It then checks UploadCriticalSection's results. The second test passes
 * SessionDataCriticalSection.handle a Provider of a native component that records its four
 * arguments.
 */
package app.scheduling.upload

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.model.StaticSessionData
import com.google.firebase.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Test

class UploadCriticalSectionsTest {

    /**
     * Shared call log: each entry is a list whose first element tags the call. JUnit builds a
     * fresh instance per test, so each test starts with an empty log.
     */
    private val done = mutableListOf<List<Any?>>()
    private val context = TransportContext("cct")
    private val batch = listOf(EventInternal())
    private val store = object : EventStore {
        override fun persist(context: TransportContext, event: EventInternal) {}
        override fun o(events: Iterable<*>) {}
        override fun c0(events: Iterable<*>) { done.add(listOf("failure", events)) }
        override fun G(context: TransportContext, timestampMs: Long) { done.add(listOf("next call", context, timestampMs)) }
        // Identity comparison, so only this exact TransportContext instance counts, not an equal
        // one built elsewhere.
        override fun X(context: TransportContext) = context === this@UploadCriticalSectionsTest.context
        override fun B(context: TransportContext) = batch
    }
    /**
     * Expected timestamps add to 1000: a delay of 500 gives 1500, and 30 gives 1030.
     */
    private val uploader = Uploader(store, { context, attempt -> done.add(listOf("schedule", context, attempt)) }, { 1000L }, null)

    @Test
    fun delayRetryFailureAndPendingEvents() {
        DelayedCriticalSection(uploader, context, 500).execute()
        RetryCriticalSection(uploader, context, 2).execute()
        SessionDataCriticalSection(uploader, batch, context, 30).execute()
        // Retry with 2 is expected to schedule attempt 3. The session-data section logs the batch
        // as a failure before its next-call entry.
        assertEquals(listOf(listOf("next call", context, 1500L), listOf("schedule", context, 3), listOf("failure", batch),
            listOf("next call", context, 1030L)), done)

        // With 0, the expected results mirror the X override: true for the identical context,
        // false for a new "x" context.
        assertEquals(listOf(true, false), listOf(context, TransportContext("x")).map { UploadCriticalSection(uploader, it, 0).execute() })
        assertEquals(batch, UploadCriticalSection(uploader, context, 1).execute())
    }

    @Test
    fun sessionHandlerPreparesTheNativeSession() {
        val data = StaticSessionData()
        val component = CrashlyticsNativeComponent { id, generator, at, sessionData -> done.add(listOf(id, generator, at, sessionData)) }
        // The timestamp 42 is expected back as 42L in the recorded arguments.
        SessionDataCriticalSection("s1", "generator", 42, data).handle(Provider { component })
        assertEquals(listOf(listOf("s1", "generator", 42L, data)), done)
    }
}
