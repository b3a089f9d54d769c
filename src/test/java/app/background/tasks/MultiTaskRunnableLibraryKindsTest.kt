/*
 * Checks the kinds of MultiTaskRunnable whose target is a library object. Each test builds a
 * target and an argument, runs the task once, and asserts what that object then holds or has told
 * its listeners. The kinds covered are 0 for surfaces, 1 for font callbacks, 2 for fragment
 * policies, 5 for Room invalidation, and 7 to 10 for WorkManager futures and workers. The last
 * test drives a datatransport job through its service's own onStartJob, and Robolectric supplies
 * the Android classes and the main looper that some results wait on.
 */
package app.background.tasks

import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Looper
import androidx.camera.core.impl.DeferrableSurface
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.room.InvalidationTracker
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$1`
import androidx.room.TransactionExecutor
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.util.concurrent.Futures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

/** The task runner's kinds that the app's libraries hand their callbacks to. */
@RunWith(RobolectricTestRunner::class)
class MultiTaskRunnableLibraryKindsTest {

    /**
     * Builds the task and runs it at once on the test thread, so each assertion after a call sees
     * the effect of that one run.
     */
    private fun run(target: Any?, argument: Any?, kind: Int) = MultiTaskRunnable(target, argument, kind).run()

    @Test
    fun aSurfacesTerminationLowersItsCountOrReportsTheFailure() {
        val surface = DeferrableSurface()
        // The static value is read before the run. Kind 0 on a surface whose future completed
        // normally must leave it exactly one lower, for example 5 before and 4 after.
        val count = DeferrableSurface.l.get()
        // Completing the future with null is the normal end that kind 0 expects.
        surface.e.set(null)
        run(surface, null, 0)
        assertEquals(count - 1, DeferrableSurface.l.get())

        // A future failed with any exception makes kind 0 throw an IllegalArgumentException
        // carrying that phrase instead.
        val failed = DeferrableSurface().apply { e.setException(IllegalStateException("gone")) }
        val error = runCatching { run(failed, null, 0) }.exceptionOrNull()!!
        assertTrue(error is IllegalArgumentException && error.message!!.contains("terminated with unexpected exception"))
    }

    @Test
    fun fontsAndFragmentViolationsReachTheirListeners() {
        var font: Typeface? = null
        // Kind 1 hands the argument typeface to the callback's retrieved branch. The failure
        // branch is left empty because it must not be reached.
        run(object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) { font = typeface }
            override fun onFontRetrievalFailed(reason: Int) {}
        }, Typeface.MONOSPACE, 1)
        assertSame(Typeface.MONOSPACE, font)

        val heard = mutableListOf<Violation>()
        val violation = Violation("retained fragment")
        // Kind 2 passes the violation to the policy's listener exactly once.
        run(FragmentStrictMode.Policy { heard += it }, violation, 2)
        assertEquals(listOf(violation), heard)
        // The two-argument constructor, given the string "penalty", throws the very violation it
        // carries, so the same instance comes back as the failure.
        assertSame(violation, runCatching { MultiTaskRunnable("penalty", violation).run() }.exceptionOrNull())
    }

    @Test
    fun roomNotifiesTheLocalObserversOfTheNamedTablesAndRunsTransactionsInTurn() {
        val tracker = InvalidationTracker()
        val heard = mutableListOf<Set<String>>()
        // The local observer watches two tables. The remote one is of the multi-instance client's
        // own observer class, which kind 5 must not notify.
        val local = object : InvalidationTracker.Observer("messages", "calls") {
            override fun onInvalidated(tables: Set<String>) { heard += tables }
        }
        val remote = object : `MultiInstanceInvalidationClient$1`("messages") {
            override fun onInvalidated(tables: Set<String>) { heard += setOf("remote") }
        }
        // Observers are put straight into the tracker's map, each wrapped as the tracker would
        // wrap it, so no database is needed.
        listOf(local, remote).forEach { tracker.k.putIfAbsent(it, InvalidationTracker.ObserverWrapper(it)) }
        // Kind 5 matches the given names against each observer's tables without regard to case and
        // reports them in the observer's spelling. MESSAGES becomes messages, while contacts is
        // watched by no one and is dropped.
        run(MultiInstanceInvalidationClient(tracker), arrayOf("MESSAGES", "contacts"), 5)
        assertEquals(listOf(setOf("messages")), heard)

        val order = mutableListOf<Int>()
        val later = mutableListOf<Runnable>()
        // The inner executor only queues tasks, so the test can step it by hand.
        val executor = TransactionExecutor(Executor { later += it })
        executor.execute { order += 1 }
        executor.execute { order += 2 }
        // Two tasks are submitted but only one is queued, because the executor hands its inner
        // executor one task at a time.
        assertEquals(1, later.size)
        // Running the first task queues the second, so two removals run both in submission order.
        later.removeAt(0).run()
        later.removeAt(0).run()
        assertEquals(listOf(1, 2), order)
    }

    @Test
    fun workFuturesFollowTheirWorkers() {
        val stopFuture = SettableFuture.create<Any?>()
        // Kind 7 leaves the stop future alone while the wrapper's own future is still open.
        run(WorkerWrapper(), stopFuture, 7)
        assertFalse(stopFuture.isCancelled)
        // Once the wrapper's future is cancelled, the same run cancels the given future.
        run(WorkerWrapper().apply { G.cancel(false) }, stopFuture, 7)
        assertTrue(stopFuture.isCancelled)

        val states = mutableListOf<Any?>()
        val tracker = object : ConstraintTracker<Boolean>() {}.apply { e = true }
        // Kind 8 takes a list of listeners and gives each the tracker's current state, here true,
        // so two listeners yield two entries.
        run(listOf(ConstraintListener<Any?> { states += it }, ConstraintListener<Any?> { states += it }), tracker, 8)
        assertEquals(listOf<Any?>(true, true), states)

        val info = ForegroundInfo(7, null)
        val worker = object : ListenableWorker() {
            // Returns an already-completed future of the info, so kind 9 can fill the given future
            // within the same run.
            override fun a() = Futures.immediateFuture(info)
        }
        val foreground = SettableFuture.create<Any?>()
        run(WorkForegroundRunnable(worker), foreground, 9)
        assertSame(info, foreground.get())
        val cancelled = SettableFuture.create<Any?>()
        // If the runnable's own future was cancelled first, kind 9 cancels the given future
        // instead of filling it.
        run(WorkForegroundRunnable(worker).apply { d.cancel(false) }, cancelled, 9)
        assertTrue(cancelled.isCancelled)

        val met = ConstraintTrackingWorker()
        val result = ListenableWorker.Result.success()
        // Kind 10 passes the inner worker's result through to the tracking worker's future
        // unchanged.
        run(met, Futures.immediateFuture(result), 10)
        assertSame(result, met.x.get())
        // With the flag set, the same result is replaced by a retry.
        val unmet = ConstraintTrackingWorker().apply { w = true }
        run(unmet, Futures.immediateFuture(result), 10)
        assertEquals("retry", unmet.x.get().kind)
    }

    @Test
    fun aDatatransportJobFinishesWithoutReschedule() {
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // JobParameters has no public constructor; the service only hands it back.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val params = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, JobParameters::class.java) as JobParameters
        // True means the job stays open after onStartJob returns. Its finish is only seen once
        // idle() has drained the main looper.
        assertTrue(service.onStartJob(params))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isJobFinished)
        // The job ends without asking the system to run it again.
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }
}
