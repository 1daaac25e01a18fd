package com.drabeza.faster.sdk

/**
 * Receives the result of [Faster.start] when it is called with a listener.
 */
interface FasterListener {
    fun onStart(faster: Faster)

    /**
     * Does nothing unless overridden, so a listener may implement onStart only.
     */
    fun onFailure(throwable: Throwable) {}
}
