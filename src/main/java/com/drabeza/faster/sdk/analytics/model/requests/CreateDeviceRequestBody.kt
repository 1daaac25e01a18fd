/*
 * Holds the device and session fields of a device-creation request and flattens them into a map
 * keyed by property name. Most optional fields default to null, the two property maps to empty and
 * createdInBackground to false. Callers must supply the identifiers, trackInstall, platform,
 * system, systemVersion, appVersion, timezone, language and both timestamps, though
 * ntpLocalTimestamp may be null.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import java.util.Date
import java.util.UUID

class CreateDeviceRequestBody(
    val deviceId: UUID,
    val sessionId: UUID,
    val userId: String? = null,
    val trackInstall: Boolean,
    val platform: String,
    val system: String,
    val systemVersion: String,
    val manufacturer: String? = null,
    val deviceModel: String? = null,
    val appVersion: String,
    val sdkVersion: String? = null,
    val vendorId: String? = null,
    val advertisingId: String? = null,
    val pushToken: String? = null,
    val cloudId: String? = null,
    val carrierId: String? = null,
    val timezone: String,
    val language: String,
    val geoPoint: GeoPoint? = null,
    val deviceProperties: Map<String, Any?> = mapOf(),
    val sessionProperties: Map<String, Any?> = mapOf(),
    val createdInBackground: Boolean = false,
    val localTimestamp: Date,
    val ntpLocalTimestamp: Date?
) : RequestBody {

    /**
     * Every key is always present, and null values stay as null entries. UUIDs become strings,
     * geoPoint becomes GeoPoint's own map or null, and the dates stay Date objects for whatever
     * serializes this map. mapOf with several pairs keeps this insertion order.
     */
    override fun toMap(): Map<String, Any?> {
        return mapOf(
            "deviceId" to deviceId.toString(),
            "sessionId" to sessionId.toString(),
            "userId" to userId,
            "trackInstall" to trackInstall,
            "platform" to platform,
            "system" to system,
            "systemVersion" to systemVersion,
            "manufacturer" to manufacturer,
            "deviceModel" to deviceModel,
            "appVersion" to appVersion,
            "sdkVersion" to sdkVersion,
            "vendorId" to vendorId,
            "advertisingId" to advertisingId,
            "pushToken" to pushToken,
            "cloudId" to cloudId,
            "carrierId" to carrierId,
            "timezone" to timezone,
            "language" to language,
            "geoPoint" to geoPoint?.toMap(),
            "deviceProperties" to deviceProperties,
            "sessionProperties" to sessionProperties,
            "createdInBackground" to createdInBackground,
            "localTimestamp" to localTimestamp,
            "ntpLocalTimestamp" to ntpLocalTimestamp,
        )
    }
}
