package com.drabeza.faster.sdk.analytics.model.requests

/**
 * The queue sends the highest level first. A request older than ttlInMillis is dropped unsent.
 */
internal enum class RequestPriority(val level: Int, val ttlInMillis: Long) {
    ESSENTIAL(3, 30 * DAY_MILLIS),
    HIGH(2, 7 * DAY_MILLIS),
    NORMAL(1, 3 * DAY_MILLIS),
    LOW(0, 1 * DAY_MILLIS)
}

private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
