/*
 * Holds a session update: the session UUID, an optional user id and location, session properties
 * and two timestamps. toMap turns sessionId into a string and nests geoPoint through the GeoPoint
 * extension.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import java.util.Date
import java.util.UUID

class UpdateSessionRequestBody(
    val sessionId: UUID,
    val userId: String? = null,
    val geoPoint: GeoPoint? = null,
    val sessionProperties: Map<String, Any> = emptyMap(),
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {
    /**
     * A null geoPoint puts a null value under its key rather than an empty map, and the timestamps
     * stay Date objects.
     */
    override fun toMap(): Map<String, Any?> =
        mapOf(
            "sessionId" to sessionId.toString(),
            "userId" to userId,
            "geoPoint" to geoPoint?.toMap(),
            "sessionProperties" to sessionProperties,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
}
