/*
 * Routes string get, put and remove calls to one of four storage services, chosen by StorageType.
 * All four are built from the same context. When a service's permission flag is false, the call
 * steps down to the next type. One shared instance is kept in the companion object.
 */
package com.drabeza.faster.sdk.services.storage

import android.content.Context
import com.drabeza.faster.sdk.services.storage.StorageType.*

class StorageService private constructor(context: Context) {

    private val internalStorage = InternalStorageService(context)
    private val sharedPreferences = SharedPreferencesService(context)
    private val externalStorage = ExternalStorageService(context)
    private val backupStorage = BackupStorageService(context)

    // The fallback is re-evaluated on every call, so a put and a later get with the same type only
    // reach the same service while the permission flags stay unchanged.
    operator fun get(storageType: StorageType, key: String): String? = take(storageType).get(key)

    fun put(storageType: StorageType, key: String, data: String) = take(storageType).put(key, data)

    fun remove(storageType: StorageType, key: String) = take(storageType).remove(key)

    // Falls back from backup to external, internal and finally shared preferences
    fun take(storageType: StorageType): Storage<String> =
            when (storageType) {
                BACKUP -> if (backupStorage.permission) backupStorage else take(EXTERNAL)
                EXTERNAL -> if (externalStorage.permission) externalStorage else take(INTERNAL)
                INTERNAL -> if (internalStorage.permission) internalStorage else take(SHARED)
                // If no service has permission, error throws IllegalStateException, and that
                // exception reaches every get, put and remove caller.
                SHARED -> if (sharedPreferences.permission) sharedPreferences else error("No available storage service")
            }

    companion object {

        private var instance: StorageService? = null

        /**
         * Synchronized, so concurrent first calls build only one instance; later calls return the
         * cached one and ignore their context argument.
         */
        @Synchronized
        fun getInstance(context: Context) = (instance ?: StorageService(context)).also { instance = it }
    }
}
