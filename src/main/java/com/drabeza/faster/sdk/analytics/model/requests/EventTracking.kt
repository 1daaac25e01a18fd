/*
 * Holds one tracked event and can also serve as a RequestBody on its own. toMap turns eventId into
 * a string and passes every other field through unchanged.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import java.util.Date
import java.util.UUID

class EventTracking(
    val eventId: UUID,
    val externalId: String? = null,
    val eventType: String,
    val eventTypeRevision: Int = 1,
    val dimensions: Map<String, Any> = emptyMap(),
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {
    /**
     * externalId and ntpLocalTimestamp may be null, but their keys are still written, so the map
     * always holds all seven keys.
     */
    override fun toMap(): Map<String, Any?> =
        mapOf(
            "eventId" to eventId.toString(),
            "externalId" to externalId,
            "eventType" to eventType,
            "eventTypeRevision" to eventTypeRevision,
            "dimensions" to dimensions,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
}
