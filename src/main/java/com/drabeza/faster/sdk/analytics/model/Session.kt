/*
 * Immutable analytics session record whose flags default to false and whose optional timestamps
 * and user id default to null.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.UUID

/**
 * Moshi generates this class's JSON adapter at build time; geoPoint has no default value, so every
 * caller must pass it explicitly, possibly as null.
 */
@JsonClass(generateAdapter = true)
data class Session(
    val id: UUID,
    val userId: String? = null,
    val geoPoint: GeoPoint?,
    val properties: Map<String, Any> = emptyMap(),
    val createdInBackground: Boolean = false,
    val startedAt: Date,
    val ntpStartedAt: Date? = null,
    val updatedAt: Date? = null,
    val ntpUpdatedAt: Date? = null,
    val closed: Boolean = false,
    val remotelyPersisted: Boolean = false
)
