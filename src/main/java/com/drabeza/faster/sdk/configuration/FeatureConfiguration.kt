package com.drabeza.faster.sdk.configuration

/**
 * @param fasterAnalyticsModule When false, no cloud id is made or sent for the device.
 */
class FeatureConfiguration(
    val fasterAnalyticsModule: Boolean = true
)
