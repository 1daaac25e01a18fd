package com.drabeza.faster.sdk.services.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the process lifecycle: the app is in foreground while it has a started activity.
 */
internal class LifecycleService private constructor() : LifecycleObserver {

    @Volatile
    private var requestWorker: RequestWorker? = null

    private val backgroundListeners = CopyOnWriteArrayList<() -> Unit>()

    val state: LifecycleState
        get() = if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            LifecycleState.FOREGROUND
        } else {
            LifecycleState.BACKGROUND
        }

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * The worker is started when the app next comes to foreground, once.
     */
    fun setRequestWorker(worker: RequestWorker) {
        requestWorker = worker
    }

    /**
     * Runs block each time the app goes to background.
     */
    fun onBackground(block: () -> Unit) {
        backgroundListeners.add(block)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        requestWorker?.start()
        requestWorker = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        backgroundListeners.forEach { it() }
    }

    companion object {
        private var instance: LifecycleService? = null

        @Synchronized
        fun getInstance() = instance ?: LifecycleService().also { instance = it }
    }
}
