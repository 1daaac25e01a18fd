/*
 * Turns each registered event into a timestamped tracking record tied to the stored device and its
 * current session, holds these records in a buffer, and enqueues them later as batched,
 * low-priority track requests. register reads the device from deviceStore and drops the event if
 * there is none. Otherwise it calls sessionService.push, so the session has its create request
 * queued before any of its events, then wraps the record and buffers it. When the buffer
 * dispatches, records are grouped by device and session, and each group becomes one request on the
 * persistent queue. Construction also installs a process-wide uncaught exception handler that
 * flushes the buffer during a crash.
 */
package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.model.Event
import com.drabeza.faster.sdk.analytics.model.requests.EventTrackRequestBody
import com.drabeza.faster.sdk.analytics.model.requests.EventTracking
import com.drabeza.faster.sdk.analytics.model.requests.EventTrackingWrapper
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.extensions.systemCurrentDate
import com.drabeza.faster.sdk.services.http.FasterAnalyticsServerAPI
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.services.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.util.Dispatch
import com.drabeza.faster.sdk.util.DispatchBuffer
import com.drabeza.faster.sdk.util.Log

import java.util.UUID

internal class EventService (
        private val deviceStore: DeviceStore,
        private val sessionService: SessionService,
        private val ntpService: NtpService,
        private val queue: PersistentRequestQueue,
        lifecycleService: LifecycleService
) {

    /**
     * Records are grouped by their (deviceId, sessionId) pair, and linkedMapOf keeps groups in the
     * order their keys first appear. For example, A(d1,s1), B(d1,s2), C(d1,s1) give two requests:
     * first [A, C] for (d1,s1), then [B] for (d1,s2).
     */
    private val buffer: DispatchBuffer<EventTrackingWrapper> = DispatchBuffer(lifecycleService, dispatch = object: Dispatch<EventTrackingWrapper> {
        override fun handle(elements: List<EventTrackingWrapper>) {
            val grouped = linkedMapOf<Pair<UUID, UUID>, MutableList<EventTrackingWrapper>>()
            for (wrapper in elements) {
                grouped.getOrPut(wrapper.deviceId to wrapper.sessionId) { arrayListOf() }.add(wrapper)
            }
            for ((ids, values) in grouped) {
                val (deviceId, sessionId) = ids
                // The device and session ids are sent once per group, and the body lists only the
                // group's events, in buffered order.
                this@EventService.send(Request(
                        method = FasterAnalyticsServerAPI.TRACK_EVENTS_METHOD,
                        path = "v1/event",
                        body = EventTrackRequestBody(
                                deviceId,
                                sessionId,
                                values.map { it.event }
                        ).toMap(),
                        priority = RequestPriority.LOW
                ))
            }
        }
    })

    /**
     * Each new EventService wraps whatever default handler is installed at that moment, so the
     * crash flush is in place as soon as the instance exists.
     */
    init {
        dispatchEventsOnCrashing()
    }

    private fun buildTrackEvent(event: Event): EventTracking = this.buildTrackEvent(
            eventId = event.id,
            externalId = event.externalId,
            eventType = event.type,
            eventTypeRevision = event.revision,
            dimensions = event.dimensions
    )

    /**
     * Both timestamps are taken when register builds the record, not when the Event was created;
     * ntpLocalTimestamp carries whatever ntpService.now() returns.
     */
    private fun buildTrackEvent(
        eventId: UUID,
        externalId: String? = null,
        eventType: String,
        eventTypeRevision: Int,
        dimensions: Map<String, Any>
    ): EventTracking {

        return EventTracking(
                eventId = eventId,
                externalId = externalId,
                eventType = eventType,
                eventTypeRevision = eventTypeRevision,
                dimensions = dimensions,
                localTimestamp = systemCurrentDate(),
                ntpLocalTimestamp = ntpService.now()
        )
    }

    /**
     * In order to avoid dropping events on crashing, we need to ensure that events on the buffer
     * are on disk before the app finishes the unexpected termination.
     */
    private fun dispatchEventsOnCrashing() {
        try {
            // The previous handler is captured before it is replaced, so it can still run after
            // the buffer has been flushed.
            val oldUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(object: Thread.UncaughtExceptionHandler {
                override fun uncaughtException(t: Thread?, e: Throwable?) {
                    Log.info("Dispatching events because app crashed")
                    // This flushes the buffer on the crashing thread and hands the events to the
                    // persistent queue before control passes to the previous handler.
                    buffer.dispatch()
                    oldUncaughtExceptionHandler.uncaughtException(t, e)
                }
            })
        } catch (ex: Exception) {
            // If the handler cannot be installed, the service keeps working, but buffered events
            // are not flushed when the app crashes.
            Log.error("Error while setting default uncaught exception handler", ex)
        }
    }

    private fun send(request: Request): Unit = queue.add(request)

    private fun wrap(deviceId: UUID, sessionId: UUID, eventTracking: EventTracking): EventTrackingWrapper {
        return EventTrackingWrapper(
                deviceId = deviceId,
                sessionId = sessionId,
                event = eventTracking
        )
    }

    /**
     * Without a stored device the event is discarded silently. With a device, push creates a
     * session if none exists and queues its create request if it has not yet been sent.
     */
    fun register(event: Event) {
        val device = this.deviceStore.device

        if (device != null) {
            val session = this.sessionService.push(device)
            val wrapper = this.wrap(
                    deviceId = device.id,
                    sessionId = session.id,
                    eventTracking = this.buildTrackEvent(event)
            )
            // Nothing is sent here; the network request is made only when the buffer dispatches.
            buffer.put(wrapper)
        }
    }

}
