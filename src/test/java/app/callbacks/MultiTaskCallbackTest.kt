/*
 * Checks three uses of MultiTaskCallback, each chosen by its target and kind. They are resolving a
 * camera provider's future, turning a Volley error into the failure of a coroutine deferred, and
 * recording an upload batch's outcome in datatransport's stores. Each test calls the callback's
 * interface method directly and inspects what it completed or recorded.
 */
package app.callbacks

import androidx.camera.core.CameraX
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.soltavia.csg4.services.network.CsgConnectionException
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.*
import org.junit.Test

class MultiTaskCallbackTest {

    @Test
    fun cameraResolverGivesTheCameraX() {
        val cameraX = CameraX()
        // Kind 0 with a camera provider completes the adapter's future with the CameraX it was
        // given.
        assertSame(cameraX, CallbackToFutureAdapter.getFuture(MultiTaskCallback(ProcessCameraProvider(), cameraX, 0)).get())
    }

    @Test
    fun volleyErrorFailsTheDeferred() {
        // Runs the error branch on a fresh deferred and returns the class of the exception the
        // deferred was failed with.
        fun failure(error: com.android.volley.VolleyError) = CompletableDeferred<Any>()
            .also { MultiTaskCallback(Unit, it, 0).onErrorResponse(error) }.getCompletionExceptionOrNull()!!.javaClass
        // No-connection and timeout errors both become CsgConnectionException. Any other Volley
        // error, such as a server error, fails with a plain Exception.
        assertEquals(CsgConnectionException::class.java, failure(NoConnectionError()))
        assertEquals(CsgConnectionException::class.java, failure(TimeoutError()))
        assertEquals(Exception::class.java, failure(ServerError()))
    }

    @Test
    fun batchRecordsSuccessOrDroppedEvents() {
        val recorded = mutableListOf<Any>()
        val store = object : EventStore {
            override fun persist(context: TransportContext, event: EventInternal) {}
            override fun o(events: Iterable<*>) { recorded.add(events) }
            override fun c0(events: Iterable<*>) {}
            override fun G(context: TransportContext, timestampMs: Long) {}
            override fun X(context: TransportContext) = false
            override fun B(context: TransportContext) = emptyList<Any>()
        }
        // Records each dropped-event report as its count, reason and source.
        val metrics = ClientHealthMetricsStore { count, reason, source -> recorded.add(listOf(count, reason, source)) }
        val uploader = Uploader(store, null, null, metrics)
        val batch = listOf(EventInternal())

        // Kind 3 with a list hands the whole batch to the store, whose o override is the only one
        // here that records.
        MultiTaskCallback(uploader, batch, 3).execute()
        // Kind 0 with a map reports each entry as dropped. The count 2 arrives as a long, together
        // with the invalid-payload reason and the key as the source.
        MultiTaskCallback(uploader, mapOf("crash" to 2), 0).execute()
        assertEquals(listOf(batch, listOf(2L, LogEventDropped.Reason.INVALID_PAYLOD, "crash")), recorded)
    }
}
