/*
 * Stores each key as a text file directly in the app's private files directory, and permission is
 * always true. get returns null for a missing or unreadable file. put replaces the whole file and
 * lets write errors reach the caller, and remove ignores whether delete succeeded.
 */
package com.drabeza.faster.sdk.services.storage

import android.content.Context
import com.drabeza.faster.sdk.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException

internal class InternalStorageService constructor(private val context: Context) : Storage<String> {
    val permission: Boolean = hasPermission()

    override fun remove(key: String) {
        val file = File(context.filesDir, key)
        file.delete()
    }

    /**
     * The reader is closed in finally on every path. Any failure is logged and turns into null.
     */
    override fun get(key: String): String? {
        val file = File(context.filesDir, key)
        var reader: BufferedReader? = null
        try {
            reader = file.bufferedReader()
            return reader.readText()
        } catch (fileNotFound: FileNotFoundException) {
            Log.warn("File ${context.filesDir}/$key not found in internal storage")
        } catch (exception: Exception) {
            Log.error("Error while trying to read ${context.filesDir}/$key file on internal storage", exception)
        } finally {
            reader?.close()
        }
        return null
    }

    override fun put(key: String, data: String) {
        val file = File(context.filesDir, key)
        // writeText creates the file or overwrites all of its previous content.
        file.writeText(data)
    }

    private fun hasPermission(): Boolean{
        Log.trace("Service: Internal Storage has permission to perform operations")

        return true
    }

    init {
        Log.config("Service loaded: Internal Storage")
    }
}
