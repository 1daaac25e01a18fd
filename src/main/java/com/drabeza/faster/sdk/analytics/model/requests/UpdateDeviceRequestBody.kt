/*
 * Holds a device update payload: the device UUID; required system, app, timezone and language
 * strings; optional SDK, push, cloud and carrier values; a property map; and two timestamps. toMap
 * turns only deviceId into a string.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import java.util.Date
import java.util.UUID

class UpdateDeviceRequestBody(
    val deviceId: UUID,
    val systemVersion: String,
    val appVersion: String,
    val sdkVersion: String? = null,
    val pushToken: String? = null,
    val cloudId: String? = null,
    val carrierId: String? = null,
    val timezone: String,
    val language: String,
    val deviceProperties: Map<String, Any> = emptyMap(),
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {
    /**
     * Null optional fields are still written as keys with null values, so all twelve keys appear;
     * deviceProperties defaults to an empty map rather than null, and the Date values are passed
     * through unchanged.
     */
    override fun toMap(): Map<String, Any?> =
        mapOf(
            "deviceId" to deviceId.toString(),
            "systemVersion" to systemVersion,
            "appVersion" to appVersion,
            "sdkVersion" to sdkVersion,
            "pushToken" to pushToken,
            "cloudId" to cloudId,
            "carrierId" to carrierId,
            "timezone" to timezone,
            "language" to language,
            "deviceProperties" to deviceProperties,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp
        )
}
