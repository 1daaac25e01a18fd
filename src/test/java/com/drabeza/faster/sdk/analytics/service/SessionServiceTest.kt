/*
 * Tests SessionService over a SessionStore cleared before each test and a 60 s inactivity limit.
 * idleFor backdates the stored checkpoint to fake idle time, so expiry is checked without waiting:
 * get replaces an expired session, refresh acts differently in foreground and background, and push
 * and update queue at most one create and after it only real changes.
 */
package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.drain
import com.drabeza.faster.sdk.line
import com.drabeza.faster.sdk.queue
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.playkids.AppTest
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SessionServiceTest : AppTest() {

    private lateinit var store: SessionStore
    private lateinit var sessions: SessionService
    private val device = Device(UUID.randomUUID(), "ANDROID", "ANDROID_OS", "15", appVersion = "1.0",
        timezone = "GMT+00:00", language = "en-US", isNewInstall = false)

    @Before
    fun newSessionService() {
        val context = host.activity().application
        store = SessionStore(StorageService.getInstance(context), AnalyticsService.moshi).apply { session = null; checkpoint = null }
        sessions = SessionService(LifecycleService.getInstance(), store, TrueTimeNtpService.getInstance(), queue(context),
            SessionConfiguration(sessionInactivity = 60_000))
    }

    private fun idleFor(millis: Long) {
        // With the checkpoint millis in the past, 50_000 stays under the 60_000 limit and 60_100
        // passes it.
        store.checkpoint = System.currentTimeMillis() - millis
    }

    /**
     * Drains the whole queue, so each call consumes the requests it returns.
     */
    private fun requestsOf(id: UUID) = queue(host.activity()).drain().filter { it.body?.get("sessionId") == id.toString() }

    @Test
    fun expiryAndRefreshByLifecycle() {
        val first = sessions.get()!!
        idleFor(50_000)
        assertEquals(first.id, sessions.get()!!.id)
        idleFor(60_100)
        val second = sessions.get()!!
        assertNotEquals(first.id, second.id)
        store.checkpoint = null
        // A missing checkpoint also counts as expired.
        assertNotEquals(second.id, sessions.get()!!.id)

        // foreground: a live session is checkpointed, an expired one or one created in background is replaced
        idleFor(50_000)
        val live = store.session!!
        sessions.refresh()
        assertEquals(live.id, store.session!!.id)
        // In foreground, refreshing a live session moves its checkpoint to about now.
        assertTrue(System.currentTimeMillis() - store.checkpoint!! < 5_000)
        idleFor(60_100)
        sessions.refresh()
        assertNotEquals(live.id, store.session!!.id)
        store.session = store.session!!.copy(createdInBackground = true)
        val inBackground = store.session!!.id
        // A session flagged as created in background is replaced on refresh even while still live.
        sessions.refresh()
        assertNotEquals(inBackground, store.session!!.id)

        // background: a live session is left alone, an expired one is closed
        host.background()
        val sent = sessions.push(device)
        idleFor(50_000)
        val checkpoint = store.checkpoint
        sessions.refresh()
        // In background, refreshing a live session leaves its checkpoint as it was.
        assertEquals(checkpoint, store.checkpoint)
        assertFalse(store.session!!.closed)
        idleFor(60_100)
        sessions.refresh()
        assertEquals(sent.id, store.session!!.id)
        // An expired session in background stays in the store, marked closed, after exactly one
        // create and one close request.
        assertTrue(store.session!!.closed)
        assertEquals(listOf("POST v1/session", "POST v1/session/${sent.id}/close"), requestsOf(sent.id).map { it.line })
    }

    @Test
    fun oneCreateRequestPerSessionAndUpdatesOnlyOnceItIsSent() {
        val session = sessions.get()!!
        sessions.update(session.copy(userId = "before"))
        // The second push queues no further create; the create carries "before" because that
        // update came first.
        sessions.push(device)
        sessions.push(device)
        sessions.update(store.session!!.copy(userId = "after"))
        // Updating with an unchanged session queues nothing, so only one PUT follows the create.
        sessions.update(store.session!!)
        val requests = requestsOf(session.id)
        assertEquals(listOf("POST v1/session", "PUT v1/session/${session.id}"), requests.map { it.line })
        assertEquals(listOf("before", "after"), requests.map { it.body!!["userId"] })
    }
}
