package com.drabeza.faster.sdk.analytics.worker

/**
 * Describes a worker interface.
 *
 * @method start Starts the worker's main loop.
 * @method stop Stops the worker.
 */
interface Worker {
    fun start()
    fun stop()
}
