/*
 * Holds one device's description as an immutable value that Moshi reads from and writes to JSON.
 * Six strings are required. Eight optional strings default to null, and properties defaults to an
 * empty map. A second constructor builds the value directly from a Device.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class DeviceData(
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
    val properties: Map<String, Any> = mapOf(),
) {
    /**
     * Copies all fifteen fields by name from the Device. Every field, including the optional ones,
     * takes the Device's value rather than this class's defaults.
     */
    constructor(device: Device) : this(
        platform = device.platform,
        system = device.system,
        systemVersion = device.systemVersion,
        manufacturer = device.manufacturer,
        deviceModel = device.deviceModel,
        appVersion = device.appVersion,
        sdkVersion = device.sdkVersion,
        vendorId = device.vendorId,
        advertisingId = device.advertisingId,
        pushToken = device.pushToken,
        cloudId = device.cloudId,
        carrierId = device.carrierId,
        timezone = device.timezone,
        language = device.language,
        properties = device.properties,
    )
}
