/*
 * Reads and changes the session held by the analytics service and forwards reset and lifecycle
 * callbacks to it. Each change reads the session through a get call with a block, passes a
 * modified copy to update and returns the session as it was, so untouched fields are kept.
 * Whole-map property changes are first checked for String, Number or Boolean values.
 */
package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.util.Log

/**
 * Represent the analytics operations for {@link FasterAnalytics.session}
 *
 * @param analytics - Interface for the Analytics flows.
 */
@Suppress("unused")
class FasterSession internal constructor(private val analytics: AnalyticsService) {

    /**
     * Fetch the context's {@link Session}
     */
    fun get() = analytics.sessionService.get()

    /**
     * Add context session callback when the context session is closed
     */
    fun onClose(block: (Session) -> Unit) = analytics.sessionService.onClose(block)

    /**
     * Add context session callback when context session is created
     */
    fun onCreate(block: (Session) -> Unit) = analytics.sessionService.onCreate(block)

    /**
     * Add context session callback when context session is updated
     */
    fun onUpdate(block: (Session) -> Unit) = analytics.sessionService.onUpdate(block)

    /**
     * Adds or overwrites one key; the public putProperty overloads already restrict the value
     * type.
     */
    private fun safelyPutProperty(key: String, value: Any) {
        analytics.sessionService.get {
            analytics.sessionService.update(it.copy(properties = it.properties + Pair(key, value)))
            it
        }
    }

    /**
     * Merges into the current properties, and new values win on shared keys. The merged map is
     * then validated in updateProperties. Does nothing when get returns null.
     */
    fun putProperties(sessionProperties: Map<String, Any>) {
        (analytics.sessionService.get())?.properties?.plus(sessionProperties)?.let {
            updateProperties(sessionProperties =  it)
        }
    }

    fun putProperty(key: String, value: Boolean) = safelyPutProperty(key, value)

    fun putProperty(key: String, value: Number) = safelyPutProperty(key, value)

    fun putProperty(key: String, value: String) = safelyPutProperty(key, value)

    /**
     * Map minus key leaves the properties equal if the key is absent.
     */
    fun removeProperty(key: String) {
        analytics.sessionService.get {
            analytics.sessionService.update(it.copy(properties = it.properties - key))
            it
        }
    }

    fun reset() {
        analytics.sessionService.reset()
    }

    fun updateGeoPoint(geoPoint: GeoPoint) {
        analytics.sessionService.get {
            analytics.sessionService.update(it.copy(geoPoint = geoPoint))
            it
        }
    }

    /**
     * Replaces every property, so an empty map clears them. With one bad value, such as {a=1,
     * b=[x]}, nothing is written and an error is logged.
     */
    fun updateProperties(sessionProperties: Map<String, Any>) {
        val containsInvalidValues = sessionProperties.values.distinct().map {
            it !is String &&
            it !is Number &&
            it !is Boolean
        }.distinct().contains(true)
        if(!containsInvalidValues) {
            analytics.sessionService.get {
                analytics.sessionService.update(it.copy(properties = sessionProperties))
                it
            }
        } else Log.error("Unsupported session property, only bool, number or string are permitted")
    }

    /**
     * Only userId changes; properties and geoPoint carry over in the copy.
     */
    fun updateUserId(userId: String) {
        analytics.sessionService.get {
            analytics.sessionService.update(it.copy(userId = userId))
            it
        }
    }

}
