/*
 * Checks ComponentTask's three kinds against Firebase component holders. Kind 0 fills an optional
 * provider, kind 1 adds a provider's value to a lazy set, and kind 2 hands an event to a handler
 * through that handler's executor.
 */
package app.firebase

import com.google.firebase.components.LazySet
import com.google.firebase.components.OptionalProvider
import com.google.firebase.components.ComponentTask
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Provider
import org.junit.Assert.*
import org.junit.Test
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.Executor

class ComponentTasksTest {

    @Test
    fun optionalProviderLazySetAndEvent() {
        val optional = OptionalProvider<String>()
        assertNull(optional.get())
        ComponentTask(optional, Provider { "component" }, 0).run()
        assertEquals("component", optional.get())

        val set = LazySet<String>()
        // Each run adds one value, so two runs leave both values in the set.
        ComponentTask(set, Provider { "a" }, 1).run()
        ComponentTask(set, Provider { "b" }, 1).run()
        assertEquals(setOf("a", "b"), set.get())

        val handled = mutableListOf<Any>()
        val event = Event("payload")
        // The executor runs tasks inline, so the handler already has the payload when the
        // assertion runs.
        ComponentTask(SimpleEntry(EventHandler<Any> { handled += it.payload }, Executor { it.run() }), event, 2).run()
        assertEquals(listOf<Any>("payload"), handled)
    }
}
