/*
 * Stores each key as a text file in a per-package folder under the public Faster directory on
 * external storage. For example, key "id" for package com.example.app maps to
 * Faster/com.example.app/id. permission is worked out once, at construction. get, put and remove
 * never check it, so deciding whether to use this service is left to callers.
 */
package com.drabeza.faster.sdk.services.storage

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import com.drabeza.faster.sdk.extensions.checkPermission
import com.drabeza.faster.sdk.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException

internal class ExternalStorageService constructor(private val context: Context)
    : Storage<String> {
    /**
     * The path is resolved once, when the object is built.
     */
    private val externalDirectory = Environment.getExternalStoragePublicDirectory(FASTER_EXTERNAL_DIRECTORY)
    private val applicationExternalDirectory = "$externalDirectory/${context.packageName}"
    val permission: Boolean = hasPermission()

    override fun remove(key: String){
        val file = File(applicationExternalDirectory, key)
        // The result of delete is ignored, so a missing file is not reported.
        file.delete()
    }

    /**
     * Returns null when the file is missing or any read error occurs. The reader is closed in
     * finally, whichever path is taken.
     */
    override fun get(key: String): String? {
        val file = File(applicationExternalDirectory, key)
        var reader: BufferedReader? = null
        try {
            reader = file.bufferedReader()
            return reader.readText()
        } catch (fileNotFound: FileNotFoundException) {
            Log.warn("File $applicationExternalDirectory/$key not found in external storage")
        } catch (exception: Exception) {
            Log.error("Error while trying to read $applicationExternalDirectory/$key file on external storage", exception)
        } finally {
            reader?.close()
        }
        return null
    }

    override fun put(key: String, data: String) {
        val file = File(applicationExternalDirectory, key)
        // The package folder is created on first write. put catches nothing, so a write failure
        // reaches the caller.
        file.parentFile.mkdirs()
        file.writeText(data)
    }

    private fun hasPermission(): Boolean {
        // Below API 16 this returns true with no checks. From API 16 it needs read and write
        // permission and a MEDIA_MOUNTED state, so a read-only mount also gives false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val readPermission = checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            val writePermission = checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!readPermission || !writePermission || android.os.Environment.getExternalStorageState() != android.os.Environment.MEDIA_MOUNTED) {
                Log.warn("Service: External Storage has NOT permission to perform operations")
                return false
            }
            Log.trace("Service: External Storage has permission to perform operations")
        }

        return true
    }

    init {
        Log.config("Service loaded: External Storage")
    }

    companion object {
        const val FASTER_EXTERNAL_DIRECTORY = "Faster"
    }
}
