package com.drabeza.faster.sdk.util

import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.services.lifecycle.LifecycleService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds elements and hands them to dispatch together: when the app goes to background, when
 * dispatch() is called, when MAX_BATCH_SIZE elements are held, or when the oldest one has waited
 * MAX_WAIT_MILLIS.
 */
internal class DispatchBuffer<T>(
    lifecycleService: LifecycleService,
    private val dispatch: Dispatch<T>
) {

    private val elements = mutableListOf<T>()
    private var timer: Job? = null

    init {
        lifecycleService.onBackground { dispatch() }
    }

    @Synchronized
    fun put(element: T) {
        elements.add(element)
        if (elements.size >= MAX_BATCH_SIZE) {
            dispatch()
        } else if (timer == null) {
            timer = Faster.fasterScope.launch {
                delay(MAX_WAIT_MILLIS)
                dispatch()
            }
        }
    }

    @Synchronized
    fun dispatch() {
        timer?.cancel()
        timer = null
        if (elements.isEmpty()) {
            return
        }
        val batch = elements.toList()
        elements.clear()
        dispatch.handle(batch)
    }

    companion object {
        private const val MAX_BATCH_SIZE = 50
        private const val MAX_WAIT_MILLIS = 5000L
    }
}
