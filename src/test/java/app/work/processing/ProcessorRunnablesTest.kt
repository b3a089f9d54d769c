/*
 * Builds a Processor on a WorkDatabase whose y and x overrides answer only for "w1". It checks
 * that StopWorkRunnable passes the id and its flag to execution listeners. It also checks that
 * WorkInfoCallable returns the spec and adds the tags to the list it is given.
 */
package app.work.processing

import androidx.work.impl.Processor
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkSpecDao
import androidx.work.impl.model.WorkTagDao
import org.junit.Assert.*
import org.junit.Test

class ProcessorRunnablesTest {

    @Test
    fun stopWorkAndWorkInfo() {
        val spec = WorkSpec("w1")
        val processor = Processor(object : WorkDatabase() {
            // Any other id gets no tags, and on the next line a null spec.
            override fun y() = WorkTagDao { if (it == "w1") listOf("upload", "daily") else emptyList() }
            override fun x() = WorkSpecDao { spec.takeIf { _ -> it == "w1" } }
        })
        val executed = mutableListOf<Any>()
        processor.addExecutionListener { id, reschedule -> executed.addAll(listOf(id, reschedule)) }
        val id = WorkGenerationalId()
        StopWorkRunnable(processor, id, true).run()
        assertEquals(listOf(id, true), executed)

        // The list starts non-empty, so the expected result shows the tags are appended, not
        // replacing its contents.
        val tags = arrayListOf<Any>("earlier")
        assertSame(spec, WorkInfoCallable(processor, tags, "w1").call())
        assertEquals(listOf("earlier", "upload", "daily"), tags)
    }
}
