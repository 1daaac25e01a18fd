/*
 * Builds the analytics services in dependency order: storage and configuration first, then the
 * device and session stores loaded from storage, then the session, device and event services,
 * which share one persistent request queue. Construction also schedules periodic request jobs. The
 * suspend init call then creates or refreshes the device, refreshes the session and starts the
 * request and session workers. The companion holds a shared Moshi instance and two single-thread
 * coroutine dispatchers.
 */
package com.drabeza.faster.sdk.analytics.service

import android.content.Context
import com.drabeza.faster.sdk.analytics.model.serialization.FasterJsonAdapterFactory
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import com.drabeza.faster.sdk.analytics.worker.session.SessionWorker
import com.drabeza.faster.sdk.configuration.FasterConfiguration
import com.drabeza.faster.sdk.services.cloud.CloudService
import com.drabeza.faster.sdk.services.configuration.ConfigurationService
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import com.drabeza.faster.sdk.services.lifecycle.LifecycleState
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.services.request.RequestJobScheduler
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.util.Log
import com.squareup.moshi.Moshi
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Class that creates and manages all services from analytics.
 */
class AnalyticsService internal constructor(
    private val context: Context,
    private val lifecycleService: LifecycleService,
    periodServiceInMillis: Long?,
    presetConfiguration: FasterConfiguration? = null
) {

    private val ntpService: TrueTimeNtpService
    private val storageService: StorageService
    private val configurationService: ConfigurationService
    private val cloudService: CloudService
    private val deviceStore: DeviceStore
    private val sessionStore: SessionStore
    /**
     * Read right after SessionStore loads, so it holds the checkpoint as found in storage at
     * construction, before any service built below can assign a new one.
     */
    private val lastCheckpoint: Long?
    private val requestWorker: RequestWorker
    private val persistentQueueService: PersistentRequestQueue
    internal val sessionService: SessionService
    val deviceService: DeviceService
    internal val eventService: EventService
    private val sessionWorker: SessionWorker

    init {
        Log.info("Faster SDK [Analytics] started...")
        ntpService = TrueTimeNtpService.getInstance()
        storageService = StorageService.getInstance(context)
        configurationService = ConfigurationService.getInstance(context, presetConfiguration)
        val serviceFeature = configurationService.feature()
        cloudService = CloudService(context, serviceFeature, storageService)
        // Both stores read storage in their constructors, so storageService must exist first;
        // moshi is the companion instance.
        deviceStore = DeviceStore(context, storageService, moshi)
        sessionStore = SessionStore(storageService, moshi)
        lastCheckpoint = sessionStore.checkpoint
        requestWorker = RequestWorker.getInstance(context)
        // The session, device and event services all receive this one queue from the RequestWorker
        // singleton.
        persistentQueueService = requestWorker.queue
        val serviceSession = configurationService.session()
        // Built before deviceService and eventService because both take it as a dependency.
        sessionService = SessionService(
            lifecycleService,
            sessionStore,
            ntpService,
            persistentQueueService,
            serviceSession
        )
        deviceService = DeviceService(
            lifecycleService,
            context,
            deviceStore,
            sessionService,
            cloudService,
            ntpService,
            persistentQueueService
        )
        eventService = EventService(
            deviceStore,
            sessionService,
            ntpService,
            persistentQueueService,
            lifecycleService
        )
        val configuration = configurationService.session()
        sessionWorker = SessionWorker(this, configuration)
        // Scheduling happens during construction, before init is called; periodServiceInMillis is
        // passed through even when null.
        RequestJobScheduler.schedule(context, periodServiceInMillis)
    }

    /**
     * Workers start only here. With existing device data, a refresh that returns true while in the
     * foreground resets the session. Without device data, a new device is created, passing
     * trackInstall.
     */
    suspend fun init(trackInstall: Boolean) {
        if (deviceStore.data != null) {
            val refreshed = deviceService.refresh()
            if (refreshed && lifecycleService.state == LifecycleState.FOREGROUND) {
                sessionService.reset()
            }
        } else {
            val created = deviceService.create(
                trackInstall
            )
            Log.debug("New device: " + created.id)
        }
        // Runs on both branches, after any reset above.
        sessionService.refresh()
        // In the background the worker is not started now but handed to lifecycleService.
        if (lifecycleService.state == LifecycleState.FOREGROUND) {
            requestWorker.start()
        } else {
            lifecycleService.setRequestWorker(requestWorker)
        }
        sessionWorker.start()
    }

    companion object {

        /**
         * Each dispatcher wraps its own single-thread executor, so coroutines dispatched to one of
         * them run one at a time on one thread. Both are var, so they can be replaced.
         */
        internal var fasterCoroutineContext: ExecutorCoroutineDispatcher =
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        internal var subscriberCoroutineContext: ExecutorCoroutineDispatcher =
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        /**
         * One Moshi instance, with FasterJsonAdapterFactory registered, used for the JSON adapters
         * of both stores.
         */
        internal val moshi: Moshi = Moshi.Builder()
            .add(FasterJsonAdapterFactory())
            .build()
    }
}
