package com.drabeza.faster.sdk.analytics.worker.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.analytics.builders.event.OpenEventBuilder
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.worker.Worker
import com.drabeza.faster.sdk.configuration.SessionConfiguration
import com.drabeza.faster.sdk.util.Log

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps the current session refreshed, periodically and whenever the application comes to
 * foreground, using the delay defined by [SessionConfiguration].
 *
 * Whenever the application comes to foreground, an open event is registered, flagged as warm
 * when it is not the first start of the process.
 */
internal class SessionWorker(
    private val analytics: AnalyticsService,
    private val configuration: SessionConfiguration
) : Worker, LifecycleObserver {

    /**
     * Once true, the refresh loop ends at its next check; it is never reset.
     */
    private val shutdown = AtomicBoolean(false)

    private val started = AtomicBoolean(false)

    private var job: Job? = null

    /**
     * Starts true so the first ON_START after start() registers an open event.
     */
    private val sendOpenEventWhenStarted = AtomicBoolean(true)

    /**
     * Stays false until the first ON_START coroutine has run, so the first open event is cold.
     */
    private val isWarmOpen = AtomicBoolean(false)

    override fun start() {
        // Only the first call proceeds. started is never cleared, so later calls, including after
        // stop(), return here.
        if (!started.compareAndSet(false, true)) {
            return
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        job = Faster.fasterScope.launch(AnalyticsService.fasterCoroutineContext) {
            while (!shutdown.get()) {
                analytics.sessionService.refresh()
                // delay is cancellable, so cancelling job also interrupts a pending wait.
                delay(configuration.sessionRefreshDelayMillis)
            }
        }

        Log.config("Worker loaded: Session")
    }

    override fun stop() {
        // Cancelling ends a pending delay at once; the shutdown flag ends the loop at its next
        // check.
        job?.cancel()
        shutdown.set(true)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * When application has its first activity started, update session and registers a new
     * [OpenEvent]. When application moves to background, the property
     * [sendOpenEventWhenStarted] is set to true, to ensure that a new [OpenEvent] will be sent to
     * server.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStartEvent() {
        Faster.fasterScope.launch(AnalyticsService.fasterCoroutineContext) {
            // The session is refreshed before the open event is built, within the same coroutine.
            analytics.sessionService.refresh()
            if (sendOpenEventWhenStarted.get()) {
                // Cleared so repeated ON_START events without an ON_STOP between them send no
                // further open event.
                sendOpenEventWhenStarted.set(false)
                val openEvent = OpenEventBuilder(
                    isWarm = isWarmOpen.get()
                ).build()
                analytics.eventService.register(openEvent)
            }
            // Every open event after the first one is flagged warm.
            isWarmOpen.set(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        // Makes the next ON_START send an open event.
        sendOpenEventWhenStarted.set(true)
    }
}
