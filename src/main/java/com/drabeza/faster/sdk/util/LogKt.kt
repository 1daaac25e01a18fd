@file:JvmName("LogKt")

package com.drabeza.faster.sdk.util

import java.util.logging.Level

internal fun log(level: Level, message: String, throwable: Throwable? = null) {
    // Messages below the configured level are dropped before reaching Android logging.
    if (level.intValue() >= Log.configuration.level.intValue()) {
        // Levels not listed here, such as OFF or custom ones, pass the check but write nothing.
        when (level) {
            Level.SEVERE -> android.util.Log.e("FASTER_SDK", message, throwable)
            Level.WARNING -> android.util.Log.w("FASTER_SDK", message, throwable)
            Level.CONFIG, Level.INFO -> android.util.Log.i("FASTER_SDK", message, throwable)
            Level.FINE, Level.FINER, Level.FINEST -> android.util.Log.d("FASTER_SDK", message, throwable)
            Level.ALL -> android.util.Log.v("FASTER_SDK", message, throwable)
            else -> Unit
        }
    }
}
