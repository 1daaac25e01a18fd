/*
 * Tests two parts of event delivery. A DispatchBuffer with a recording Dispatch shows when batches
 * are handed on: at fifty elements, later after a timed wait, or at once on going to background.
 * Then an EventService over fresh stores shows that each event is tracked under the session
 * current when it is registered, in requests grouped by session id that carry the device id.
 */
package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.model.DeviceData
import com.drabeza.faster.sdk.analytics.model.Event
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.await
import com.drabeza.faster.sdk.drain
import com.drabeza.faster.sdk.events
import com.drabeza.faster.sdk.line
import com.drabeza.faster.sdk.queue
import com.drabeza.faster.sdk.settle
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.util.Dispatch
import com.drabeza.faster.sdk.util.DispatchBuffer
import com.drabeza.playkids.AppTest
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test

class EventServiceTest : AppTest() {

    @Test
    fun bufferFlushesWhenFullLateOrInBackgroundAndTracksPerSession() {
        val lifecycle = LifecycleService.getInstance()
        val batches = CopyOnWriteArrayList<List<Int>>()
        val buffer = DispatchBuffer(lifecycle, object : Dispatch<Int> {
            override fun handle(elements: List<Int>) {
                batches += elements
            }
        })
        repeat(49) { buffer.put(it) }
        assertEquals(0, batches.size)
        buffer.put(49)
        // The fiftieth put flushes all fifty elements, in order, as one batch.
        assertEquals(listOf((0..49).toList()), batches)
        buffer.put(50)
        Thread.sleep(2000)
        // A lone element is not flushed within two seconds, yet host.await later sees it sent as a
        // batch of its own.
        assertEquals(1, batches.size)
        host.await { batches.size == 2 }
        assertEquals(listOf(50), batches.last())

        val context = host.activity().application
        settle()
        val storage = StorageService.getInstance(context)
        val ntp = TrueTimeNtpService.getInstance()
        val devices = DeviceStore(context, storage, AnalyticsService.moshi).apply {
            // Keeps any stored device data and only fills it in when none exists.
            data = data ?: DeviceData("ANDROID", "ANDROID_OS", "15", appVersion = "1.0", timezone = "GMT+00:00", language = "en-US")
        }
        val store = SessionStore(storage, AnalyticsService.moshi)
        val sessions = SessionService(lifecycle, store, ntp, queue(context), SessionConfiguration())
        val events = EventService(devices, sessions, ntp, queue(context), lifecycle)
        val a = sessions.create().id
        events.register(Event(type = "first", revision = 1))
        val persistedA = store.session
        val b = sessions.create().id
        events.register(Event(type = "second", revision = 1))
        // Restoring the first session makes it current again, so "third" joins "first" under
        // session a.
        store.session = persistedA
        events.register(Event(type = "third", revision = 1))
        buffer.put(51)
        host.background()
        // Going to background flushes 51 at once instead of after the timed wait.
        assertEquals(listOf(51), batches.last())

        val tracks = queue(context).drain().filter { it.line == "POST v1/event" && it.body!!["sessionId"] in setOf("$a", "$b") }
        assertEquals(mapOf("$a" to listOf("first", "third"), "$b" to listOf("second")),
            tracks.associate { it.body!!["sessionId"] to it.events.map { event -> event["eventType"] } })
        // Every track carries the id from the device store.
        assertEquals(setOf(devices.id.toString()), tracks.map { it.body!!["deviceId"] }.toSet())
    }
}
