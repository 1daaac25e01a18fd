package com.drabeza.faster.sdk.util

import com.drabeza.faster.sdk.configuration.LogConfiguration

import java.util.logging.Level

internal object Log {

    val configuration = LogConfiguration()

    fun config(message: String, throwable: Throwable? = null) = log(Level.CONFIG, message, throwable)

    /**
     * Debug uses FINEST, below trace's FINER, so a FINER threshold shows trace but hides debug.
     */
    fun debug(message: String, throwable: Throwable? = null) = log(Level.FINEST, message, throwable)

    fun error(message: String, throwable: Throwable? = null) = log(Level.SEVERE, message, throwable)

    fun info(message: String, throwable: Throwable? = null) = log(Level.INFO, message, throwable)

    fun trace(message: String, throwable: Throwable? = null) = log(Level.FINER, message, throwable)

    fun warn(message: String, throwable: Throwable? = null) = log(Level.WARNING, message, throwable)
}
