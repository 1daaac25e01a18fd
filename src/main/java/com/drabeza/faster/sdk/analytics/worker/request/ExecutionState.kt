package com.drabeza.faster.sdk.analytics.worker.request

/**
 * The outcome of one pass over the request queue.
 */
enum class ExecutionState {
    SUCCESS,
    FAILURE
}
