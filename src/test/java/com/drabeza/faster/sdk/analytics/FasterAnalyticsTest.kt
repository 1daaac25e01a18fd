/*
 * End-to-end tests of the analytics facade: each test wraps a service from startAnalytics in
 * FasterAnalytics, calls the device, session or event API and checks the request lines and JSON
 * bodies that reach the persistent queue. Since queue(context).drain() empties the queue, a test
 * drains once before acting so that a later drain holds only its own requests. The host's clock
 * and lifecycle calls let session expiry and background sending happen within a single test.
 */
package com.drabeza.faster.sdk.analytics

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabeza.faster.sdk.analytics.builders.event.EventBuilder
import com.drabeza.faster.sdk.analytics.model.Event
import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.analytics.worker.session.SessionWorker
import com.drabeza.faster.sdk.awaitRequests
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.drain
import com.drabeza.faster.sdk.events
import com.drabeza.faster.sdk.forget
import com.drabeza.faster.sdk.line
import com.drabeza.faster.sdk.queue
import com.drabeza.faster.sdk.startAnalytics
import com.drabeza.playkids.AppTest
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FasterAnalyticsTest : AppTest() {

    private val context get() = host.activity().application

    @Test
    fun aDevicePropertyChangeQueuesOneUpdate() {
        val analytics = FasterAnalytics(startAnalytics(context))
        val id = analytics.device.get()!!.id
        val level = "level ${System.nanoTime()}"
        // Drains the requests made at startup, so the filter below sees only what the next three
        // calls caused.
        queue(context).drain()
        analytics.device.putProperty("level", level)
        // Repeating an identical value and removing a key that isn't there must not queue any
        // further PUT.
        analytics.device.putProperty("level", level)
        analytics.device.removeProperty("absent")
        val updates = queue(context).drain().filter { it.line == "PUT v1/device/$id" }
        // A one-element list proves a single update for the three calls.
        assertEquals(listOf(level), updates.map { (it.body!!["deviceProperties"] as Map<*, *>)["level"] })
    }

    @Test
    fun anExpiredSessionIsClosedAndReplaced() {
        forget(context)
        // With 500 ms of allowed inactivity, the 600 ms that host.pass advances below leaves the
        // first session expired.
        val analytics = FasterAnalytics(startAnalytics(context, sessionInactivity = 500))
        val first = analytics.session.get()!!
        analytics.event.register(Event(type = "play", revision = 1))
        host.pass(600)
        assertNotEquals(first.id, analytics.session.get()!!.id)
        assertTrue(queue(context).drain().any { it.line == "POST v1/session/${first.id}/close" })
    }

    @Test
    fun aStoppedSessionWorkerNoLongerFollowsTheAppLifecycle() {
        val worker = SessionWorker(startAnalytics(context), SessionConfiguration())
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The registry is process-wide and may keep observers from earlier tests, so counts are
        // compared with this baseline rather than with zero.
        val observers = lifecycle.observerCount
        worker.start()
        assertEquals(observers + 1, lifecycle.observerCount)
        worker.stop()
        assertEquals(observers, lifecycle.observerCount)
    }

    @Test
    fun eventsGoInOneTrackRequestAfterTheOpenEvent() {
        forget(context)
        val service = startAnalytics(context)
        FasterAnalytics(service).event.register(EventBuilder("level_up", 2).dimension("level", 3).build())
        val session = service.sessionService.get()!!.id.toString()
        host.background()
        host.foreground()
        host.background()
        // Turns a request's events into a set of "type revision dimensions" strings, so order
        // inside a request doesn't matter; numbers come back from JSON as doubles, hence 2.0 and
        // 3.0.
        val named = { events: List<Map<String, Any?>> ->
            events.map { "${it["eventType"]} ${it["eventTypeRevision"]} ${it["dimensions"]}" }.toSet()
        }
        // Waits until exactly two tracks for this session have arrived: the cold open with
        // level_up, then the warm open after the return to foreground.
        val tracks = host.awaitRequests { taken -> taken.count { it.line == "POST v1/event" && it.body!!["sessionId"] == session } == 2 }
            .filter { it.line == "POST v1/event" && it.body!!["sessionId"] == session }
        assertEquals(listOf(setOf("open 0.0 {isWarm=false}", "level_up 2.0 {level=3.0}"), setOf("open 0.0 {isWarm=true}")),
            tracks.map { named(it.events) })
    }

    @Test
    fun oneUnsupportedValueRejectsTheWholeMapOrEvent() {
        forget(context)
        val service = startAnalytics(context)
        val analytics = FasterAnalytics(service)
        val device = analytics.device.get()!!
        val session = analytics.session.get()!!.id.toString()
        queue(context).drain()
        // Each map or event below holds one unsupported value (a list, a Date, a GeoPoint, a
        // Char), so none of its entries may be applied or sent.
        analytics.device.updateProperties(mapOf("level" to 1, "items" to listOf(1)))
        analytics.device.putProperties(mapOf("seen" to Date()))
        analytics.session.updateProperties(mapOf("ok" to true, "where" to GeoPoint(1.0, 2.0)))
        analytics.session.putProperties(mapOf("grade" to 'A'))
        analytics.event.register(Event(type = "bad", revision = 1, dimensions = mapOf("n" to 1, "list" to listOf(1))))
        assertEquals(device.properties, analytics.device.get()!!.properties)
        // An empty map shows that even the valid "ok" entry was not applied.
        assertEquals(emptyMap<String, Any>(), analytics.session.get()!!.properties)

        // Long, String and Boolean values are accepted; the Long 1L reads back from the body as
        // 1.0.
        analytics.device.updateProperties(mapOf("n" to 1L, "s" to "x", "b" to true))
        analytics.event.register(Event(type = "good", revision = 1, dimensions = mapOf("n" to 1.5, "s" to "x", "b" to false)))
        host.background()
        val taken = host.awaitRequests { taken -> taken.any { it.line == "POST v1/event" && it.body!!["sessionId"] == session } }
        val updates = taken.filter { it.line == "PUT v1/device/${device.id}" }
        assertEquals(listOf(mapOf("n" to 1.0, "s" to "x", "b" to true)), updates.map { it.body!!["deviceProperties"] })
        val tracked = taken.filter { it.line == "POST v1/event" && it.body!!["sessionId"] == session }.flatMap { it.events }
        assertEquals(listOf("good"), tracked.map { it["eventType"] }.filter { it != "open" })
    }
}
