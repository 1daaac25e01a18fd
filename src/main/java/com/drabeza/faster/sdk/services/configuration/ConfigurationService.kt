package com.drabeza.faster.sdk.services.configuration

import android.content.Context
import com.drabeza.faster.sdk.configuration.FasterConfiguration
import com.drabeza.faster.sdk.configuration.FeatureConfiguration
import com.drabeza.faster.sdk.configuration.SessionConfiguration

/**
 * Gives the preset configuration where one was given, else the defaults.
 */
internal class ConfigurationService private constructor(private val preset: FasterConfiguration?) {

    fun session(): SessionConfiguration = preset?.session ?: SessionConfiguration()

    fun feature(): FeatureConfiguration = preset?.feature ?: FeatureConfiguration()

    companion object {

        /**
         * A new instance on each call, so a later configure takes effect on the next start.
         */
        fun getInstance(context: Context, preset: FasterConfiguration?) = ConfigurationService(preset)
    }
}
