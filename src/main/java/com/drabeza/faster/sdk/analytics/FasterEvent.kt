/*
 * Passes events to the event service after checking that every dimension value is a String, Number
 * or Boolean.
 */
package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.model.Event
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.util.Log

/**
 * Represent the analytics operations for {@link FasterAnalytics.event}
 *
 * @param analytics - Interface for the Analytics flows.
 */
@Suppress("unused")
class FasterEvent internal constructor(private val analytics: AnalyticsService){

    fun register(event: Event) {
        // True if any dimension has another type; such an event is logged as an error and never
        // registered.
        val containsInvalidValues = event.dimensions.values.distinct().map {
            it !is String &&
            it !is Number &&
            it !is Boolean
        }.distinct().contains(true)
        if(!containsInvalidValues) {
            analytics.eventService.register(event)
        } else Log.error("Unsupported event dimensions, only bool, number or string are permitted")
    }

}
