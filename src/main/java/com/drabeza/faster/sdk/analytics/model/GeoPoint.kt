/*
 * Immutable latitude and longitude pair, both Double, compared by value like any data class.
 */
package com.drabeza.faster.sdk.analytics.model

data class GeoPoint(
    val latitude: Double,
    val longitude: Double
)
