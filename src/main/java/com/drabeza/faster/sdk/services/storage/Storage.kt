/*
 * A keyed store of T values that can be read, written and removed by string key.
 */
package com.drabeza.faster.sdk.services.storage

interface Storage<T> {
    operator fun get(key: String): T?
    fun put(key: String, data: T)
    fun remove(key: String)
}
