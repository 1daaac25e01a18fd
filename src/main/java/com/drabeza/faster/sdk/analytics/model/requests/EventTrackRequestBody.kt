/*
 * Groups a batch of events under one device and session. toMap turns both UUIDs into strings and
 * converts each EventTracking through its own toMap, keeping the list order.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import java.util.UUID

class EventTrackRequestBody(
    val deviceId: UUID,
    val sessionId: UUID,
    val events: List<EventTracking>
) : RequestBody {
    override fun toMap(): Map<String, Any> =
        mapOf(
            "deviceId" to deviceId.toString(),
            "sessionId" to sessionId.toString(),
            "events" to events.map { it.toMap() }
        )
}
