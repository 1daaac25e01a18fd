/*
 * Builds one process-wide Faster instance around the analytics service and keeps it for later
 * calls. configure stores session and feature settings that the next start hands to
 * AnalyticsService, so it must run before the first start to have any effect. The suspend start
 * sets the log level, creates and initialises the service, and caches the result. The listener
 * overload runs that start on a shared scope and reports the result through callbacks.
 */
package com.drabeza.faster.sdk

import android.content.Context

import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.configuration.FasterConfiguration
import com.drabeza.faster.sdk.configuration.FeatureConfiguration
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.util.Log

import java.util.logging.Level

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Faster private constructor(
    @JvmField
    val analytics: FasterAnalytics
) {

    companion object {

        /**
         * Set only after init succeeds, so a failed start leaves it null and the next call tries
         * again.
         */
        private var instance: Faster? = null

        val fasterScope = CoroutineScope(Dispatchers.Default)

        /**
         * Read only while building the service; after an instance exists, later configure calls
         * change nothing.
         */
        private var presetConfiguration: FasterConfiguration? = null

        @JvmStatic
        fun configure(
            session: SessionConfiguration = SessionConfiguration(),
            feature: FeatureConfiguration = FeatureConfiguration()
        ): Companion {
            presetConfiguration = FasterConfiguration(session = session, feature = feature)
            // Returns the companion so the call can be chained, as in configure(...).start(...).
            return this
        }

        @JvmStatic
        suspend fun start(
            context: Context,
            trackInstall: Boolean = true,
            level: Level = Level.OFF,
            intervalBetweenBackgroundSyncBufferInMillis: Long? = null
        ): Faster {
            // An already started instance is returned as is
            return instance ?: try {
                Log.configuration.level = level
                Log.info("Starting Faster SDK...")
                val applicationContext = context.applicationContext
                val lifecycleService = LifecycleService.getInstance()
                AnalyticsService(
                    applicationContext,
                    lifecycleService,
                    intervalBetweenBackgroundSyncBufferInMillis,
                    presetConfiguration
                ).let {
                    it.init(trackInstall)
                    Faster(FasterAnalytics(it))
                }.also {
                    Log.info("Faster SDK started")
                    instance = it
                }
            } catch (e: Exception) {
                Log.error("Error while starting Faster SDK...", e)
                // Rethrown so the caller sees the failure; instance stays null.
                throw e
            }
        }

        @JvmStatic
        fun start(
            context: Context,
            trackInstall: Boolean = true,
            level: Level = Level.OFF,
            listener: FasterListener
        ) {
            fasterScope.launch(AnalyticsService.fasterCoroutineContext) {
                try {
                    // No background sync interval is passed, so the service gets null here.
                    Faster.start(context, trackInstall, level).let { listener.onStart(it) }
                } catch (ex: Throwable) {
                    // Catches Throwable, so errors as well as exceptions reach onFailure.
                    ex.printStackTrace()
                    listener.onFailure(ex)
                }
            }
        }
    }

}
