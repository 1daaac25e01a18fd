/*
 * Turns a GeoPoint into a two-key map of latitude and longitude, which both session request bodies
 * use for their geoPoint value.
 */
package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.analytics.model.GeoPoint

fun GeoPoint.toMap(): Map<String, Double> =
    mapOf(
        "latitude" to latitude,
        "longitude" to longitude
    )
