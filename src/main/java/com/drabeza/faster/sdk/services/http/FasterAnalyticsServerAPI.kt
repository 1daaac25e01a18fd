package com.drabeza.faster.sdk.services.http

import com.drabeza.faster.sdk.analytics.model.requests.HttpMethod

/**
 * The server endpoints; paths are relative to the server address and {id} is replaced by the
 * caller.
 */
internal object FasterAnalyticsServerAPI {
    val CREATE_DEVICE_METHOD = HttpMethod.POST
    val UPDATE_DEVICE_METHOD = HttpMethod.PUT

    val CREATE_SESSION_METHOD = HttpMethod.POST
    const val CREATE_SESSION_PATH = "v1/session"
    val UPDATE_SESSION_METHOD = HttpMethod.PUT
    const val UPDATE_SESSION_PATH = "v1/session/{id}"
    val CLOSE_SESSION_METHOD = HttpMethod.POST

    val TRACK_EVENTS_METHOD = HttpMethod.POST
}
