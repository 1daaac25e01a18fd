/*
 * Carries the fields for closing a session and flattens them into a map, with the UUID as a string
 * and both dates left as Date objects.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import java.util.Date
import java.util.UUID

class CloseSessionRequestBody(
    val sessionId: UUID,
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {

    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "sessionId" to sessionId.toString(),
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
    }
}
