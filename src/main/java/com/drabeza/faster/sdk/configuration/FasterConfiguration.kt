package com.drabeza.faster.sdk.configuration

/**
 * The configuration given to [com.drabeza.faster.sdk.Faster.configure].
 */
internal class FasterConfiguration(
    val session: SessionConfiguration,
    val feature: FeatureConfiguration
)
