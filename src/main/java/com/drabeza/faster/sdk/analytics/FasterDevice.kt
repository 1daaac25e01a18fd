/*
 * Reads and changes the device held by the analytics service. Each change reads the device through
 * a get call with a block, passes a modified copy to update and leaves the other fields as they
 * were. Whole-map changes are first checked for String, Number or Boolean values.
 */
package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.util.Log

/**
 * Represent the analytics operations for {@link FasterAnalytics.device}
 *
 * @param analytics - Interface for the Analytics flows.
 */
@Suppress("unused")
class FasterDevice internal constructor(private val analytics: AnalyticsService) {

    /**
     * Fetch the context's {@link Device}
     */
    fun get() = analytics.deviceService.get()

    /**
     * Add context device callback when context device is created
     */
    fun onCreate(block: (Device) -> Unit) = analytics.deviceService.onCreate(block)

    /**
     * Add context device callback when context device is updated
     */
    fun onUpdate(block: (Device) -> Unit) = analytics.deviceService.onUpdate(block)

    /**
     * Adds or overwrites one key, and the block returns the device it received. The public
     * putProperty overloads already limit the value type.
     */
    private fun safelyPutProperty(key: String, value: Any) {
        analytics.deviceService.get {
            analytics.deviceService.update(it.copy(properties = it.properties + Pair(key, value)))
            it
        }
    }

    /**
     * Merges into the current properties, and new values win on shared keys: {a=1} plus {a=2, b=x}
     * gives {a=2, b=x}. Does nothing when get returns null.
     */
    fun putProperties(deviceProperties: Map<String, Any>) {
        (analytics.deviceService.get())?.properties?.plus(deviceProperties)?.let {
            updateProperties(deviceProperties = it)
        }
    }

    fun putProperty(key: String, value: Boolean) = safelyPutProperty(key, value)

    fun putProperty(key: String, value: Number) = safelyPutProperty(key, value)

    fun putProperty(key: String, value: String) = safelyPutProperty(key, value)

    fun removeProperty(key: String) {
        analytics.deviceService.get {
            analytics.deviceService.update(it.copy(properties = it.properties - key))
            it
        }
    }

    /**
     * Replaces every property, so an empty map clears them. If any value is another type, such as
     * a list, nothing is written and an error is logged.
     */
    fun updateProperties(deviceProperties: Map<String, Any>) {
        val containsInvalidValues = deviceProperties.values.distinct().map {
            it !is String &&
            it !is Number &&
            it !is Boolean
        }.distinct().contains(true)
        if(!containsInvalidValues) {
            analytics.deviceService.get {
                analytics.deviceService.update(it.copy(properties = deviceProperties))
                it
            }
        } else Log.error("Unsupported device property, only bool, number or string are permitted")
    }

    fun updatePushToken(pushToken: String) {
        analytics.deviceService.get {
            analytics.deviceService.update(it.copy(pushToken = pushToken))
            it
        }
    }

}
