/*
 * Holds the payload that opens a session: two UUIDs, optional device, app and user details,
 * property maps, a background flag and two timestamps. toMap turns only sessionId and deviceId
 * into strings and geoPoint into a nested latitude/longitude map. All other values, including the
 * Date objects and property maps, go into the map unchanged.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import java.util.Date
import java.util.UUID

class CreateSessionRequestBody(
    val sessionId: UUID,
    val deviceId: UUID,
    val userId: String? = null,
    val geoPoint: GeoPoint? = null,
    val systemVersion: String? = null,
    val appVersion: String? = null,
    val sdkVersion: String? = null,
    val pushToken: String? = null,
    val cloudId: String? = null,
    val carrierId: String? = null,
    val timezone: String? = null,
    val language: String? = null,
    val deviceProperties: Map<String, Any>? = null,
    val sessionProperties: Map<String, Any> = emptyMap(),
    val createdInBackground: Boolean = false,
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {
    /**
     * Null optional fields stay in the map as keys with null values, so all seventeen keys are
     * always present; sessionProperties defaults to an empty map and is never null, while
     * deviceProperties may be null.
     */
    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "sessionId" to sessionId.toString(),
            "deviceId" to deviceId.toString(),
            "userId" to userId,
            "geoPoint" to geoPoint?.toMap(),
            "systemVersion" to systemVersion,
            "appVersion" to appVersion,
            "sdkVersion" to sdkVersion,
            "pushToken" to pushToken,
            "cloudId" to cloudId,
            "carrierId" to carrierId,
            "timezone" to timezone,
            "language" to language,
            "deviceProperties" to deviceProperties,
            "sessionProperties" to sessionProperties,
            "createdInBackground" to createdInBackground,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
    }
}
