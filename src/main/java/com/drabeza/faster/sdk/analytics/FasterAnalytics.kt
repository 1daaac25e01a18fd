package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.service.AnalyticsService

/**
 * Represents the Faster Analytics
 *
 * Gives access to the analytics operations for the device, the session and the events.
 *
 * @constructor Represents the Faster Analytics
 * @param analytics Interface for the Analytics flows.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class FasterAnalytics(analytics: AnalyticsService) {

    /**
     * Represent the analytics operations for {@link Device}
     */
    @JvmField
    var device: FasterDevice = FasterDevice(analytics)

    /**
     * Represent the analytics operations for {@link Session}
     */
    @JvmField
    var session: FasterSession = FasterSession(analytics)

    /**
     * Represent the analytics operations for {@link Event}
     */
    @JvmField
    var event: FasterEvent = FasterEvent(analytics)
}
