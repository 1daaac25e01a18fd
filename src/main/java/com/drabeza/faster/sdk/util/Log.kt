/*
 * Forwards java.util.logging levels to android.util.Log under the tag FASTER_SDK. Messages below
 * the level held in the shared LogConfiguration are dropped. Each Log method fixes a level and
 * sends its message through the top-level log function.
 */
package com.drabeza.faster.sdk.util

import com.drabeza.faster.sdk.configuration.LogConfiguration

import java.util.logging.Level

internal object Log {

    val configuration = LogConfiguration()

    fun config(message: String, throwable: Throwable? = null) = log(Level.CONFIG, message, throwable)

    fun debug(message: String, throwable: Throwable? = null) = log(Level.FINEST, message, throwable)

    fun error(message: String, throwable: Throwable? = null) = log(Level.SEVERE, message, throwable)

    fun info(message: String, throwable: Throwable? = null) = log(Level.INFO, message, throwable)

    fun trace(message: String, throwable: Throwable? = null) = log(Level.FINER, message, throwable)

    fun warn(message: String, throwable: Throwable? = null) = log(Level.WARNING, message, throwable)
}

internal fun log(level: Level, message: String, throwable: Throwable? = null) {
    // The numeric level values are compared. For example, with INFO (800) configured, a debug call
    // at FINEST (300) is dropped and a warn call at WARNING (900) is printed.
    if (level.intValue() >= Log.configuration.level.intValue()) {
        when (level) {
            Level.SEVERE -> android.util.Log.e("FASTER_SDK", message, throwable)
            Level.WARNING -> android.util.Log.w("FASTER_SDK", message, throwable)
            Level.CONFIG, Level.INFO -> android.util.Log.i("FASTER_SDK", message, throwable)
            Level.FINE, Level.FINER, Level.FINEST -> android.util.Log.d("FASTER_SDK", message, throwable)
            // None of the Log methods pass ALL; OFF and custom levels fall to the else branch and
            // print nothing.
            Level.ALL -> android.util.Log.v("FASTER_SDK", message, throwable)
            else -> Unit
        }
    }
}
