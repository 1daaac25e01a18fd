/*
 * Internal helpers that drop null-valued map entries, gzip a byte array in memory, and run a
 * cursor block that logs any exception and returns null.
 */
package com.drabeza.faster.sdk.util

import android.database.Cursor

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

internal fun <K, V : Any> Map<K, V?>.filterNotNullValues(): Map<K, V> = mapNotNull { entry ->
    val key = entry.key
    val value = entry.value
    if (value == null) {
        null
    } else {
        key to value
    }
}.toMap()

internal fun ByteArray.gzipped(): ByteArray {
    val outputStream = ByteArrayOutputStream()
    // use closes the GZIP stream before the buffer is read, which flushes the gzip trailer so the
    // returned bytes are complete.
    GZIPOutputStream(outputStream).use { it.write(this) }
    return outputStream.toByteArray()
}

internal inline fun <R> Cursor.silentUse(block: (Cursor) -> R): R? = try {
    use(block)
} catch (exception: Exception) {
    Log.error("Error while trying to use the db cursor", exception)
    null
}
