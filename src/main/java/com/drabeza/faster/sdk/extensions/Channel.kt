/*
 * Launches a coroutine in the SDK scope that hands each channel element to the callback, on
 * Dispatchers.IO unless another context is given.
 */
package com.drabeza.faster.sdk.extensions

import com.drabeza.faster.sdk.Faster

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

internal fun <T : Any> Channel<T>.subscribe(
    block: (T) -> Unit,
    coroutineContext: CoroutineContext = Dispatchers.IO
): Job = Faster.fasterScope.launch(coroutineContext) {
    // Hands every received element to the block.
    for (element in this@subscribe) {
        // The loop ends once the channel is closed and drained; the returned Job can cancel it
        // earlier.
        block(element)
    }
}
