/*
 * Holds one device's platform, app, identifier, locale and install details under a UUID, and can
 * be built from DeviceData plus a caller-supplied id and new-install flag.
 */
package com.drabeza.faster.sdk.analytics.model

import java.util.UUID

/**
 * Only id, platform, system, systemVersion, appVersion, timezone, language and isNewInstall lack
 * defaults; other fields fall back to null or an empty map.
 */
data class Device(

    val id: UUID,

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

    val isNewInstall: Boolean,

    val properties: Map<String, Any> = emptyMap()

) {
    /**
     * Arguments are positional, so reordering the primary constructor's parameters means updating
     * this call.
     */
    internal constructor(id: UUID, data: DeviceData, isNewInstall: Boolean)
            : this(
        id,
        data.platform,
        data.system,
        data.systemVersion,
        data.manufacturer,
        data.deviceModel,
        data.appVersion,
        data.sdkVersion,
        data.vendorId,
        data.advertisingId,
        data.pushToken,
        data.cloudId,
        data.carrierId,
        data.timezone,
        data.language,
        isNewInstall,
        data.properties
    )
}
