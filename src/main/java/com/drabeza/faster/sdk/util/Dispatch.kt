package com.drabeza.faster.sdk.util

/**
 * Receives the elements that a [DispatchBuffer] hands on together.
 */
internal interface Dispatch<T> {
    fun handle(elements: List<T>)
}
