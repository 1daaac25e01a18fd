/*
 * Pairs one EventTracking with its device and session UUIDs; it implements neither RequestBody nor
 * toMap.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import java.util.UUID

class EventTrackingWrapper(
    val deviceId: UUID,
    val sessionId: UUID,
    val event: EventTracking
)
