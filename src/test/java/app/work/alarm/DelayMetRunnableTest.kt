/*
 * Runs DelayMetRunnable with different kind values against a DelayMetCommandHandler built on a
 * real WorkTimer and SystemAlarmDispatcher under Robolectric. Each test checks handler.w and the
 * ids held in timer.b. Kinds 0 to 2 each expect 2 on a fresh handler. Kind 3 expects 1 and one
 * timer entry until the main looper has advanced ten minutes.
 */
package app.work.alarm

import android.os.Looper
import androidx.work.impl.DefaultRunnableScheduler
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.background.systemalarm.DelayMetCommandHandler
import androidx.work.impl.background.systemalarm.SystemAlarmDispatcher
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.WorkTimer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DelayMetRunnableTest {

    /**
     * The same timer goes to the dispatcher and the assertions, so timer.b shows what the handler
     * registered.
     */
    private val timer = WorkTimer(DefaultRunnableScheduler())
    private val dispatcher = SystemAlarmDispatcher(Processor(null), timer)
    private val id = WorkGenerationalId()
    private val token = StartStopToken()

    @Test
    fun theStopKindsStopTheWork() {
        (0..2).forEach { type ->
            val handler = DelayMetCommandHandler(id, dispatcher, token)
            DelayMetRunnable(handler, type).run()
            assertEquals(2, handler.w)
        }
    }

    @Test
    fun workStartsOnceWithATenMinuteTimer() {
        val handler = DelayMetCommandHandler(id, dispatcher, token)
        DelayMetRunnable(handler, 3).run()
        // A second kind-3 run on the same handler still expects 1 and a single id in the timer.
        DelayMetRunnable(handler, 3).run()
        assertEquals(listOf(1, setOf(id)), listOf(handler.w, timer.b.keys))

        // Nine minutes leave the value at 1. Only the tenth minute reaches the timeout, which
        // expects 2 and an empty timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertEquals(1, handler.w)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(listOf(2, emptySet<Any>()), listOf(handler.w, timer.b.keys))
    }

    @Test
    fun aWorkThatDoesNotStartIsCleanedUp() {
        DelayMetRunnable(DelayMetCommandHandler(id, dispatcher, token), 3).run()
        // A second handler for the same id and token expects 1 but no timer entry, unlike the
        // first handler's run.
        val again = DelayMetCommandHandler(id, dispatcher, token)
        DelayMetRunnable(again, 3).run()
        assertEquals(listOf(1, emptySet<Any>()), listOf(again.w, timer.b.keys))
    }
}
