/*
 * Keeps the device's UUID and its serialized DeviceData in StorageService. On construction it
 * looks up an existing id in four storage types, generates one if none is found, and writes the id
 * back to all four. It then loads stored DeviceData, and every later assignment to data is
 * persisted at once.
 */
package com.drabeza.faster.sdk.analytics.persistence

import android.content.Context
import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.DeviceData
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.drabeza.faster.sdk.util.IdGenerator
import com.drabeza.faster.sdk.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.UUID

internal class DeviceStore(private val context: Context,
                           private val storage: StorageService,
                           moshi: Moshi
) {

    val id: UUID
    /**
     * True only when no storage type held an id at construction.
     */
    val isNewInstall: Boolean

    private val deviceJsonAdapter: JsonAdapter<DeviceData> = moshi.adapter(DeviceData::class.java)
    /**
     * Each assignment is written to INTERNAL storage as JSON; assigning null deletes the key.
     */
    var data: DeviceData? = null
        set(value) {
            field = value
            if (value != null) {
                storage.take(StorageType.INTERNAL).put(DEVICE_DATA_KEY, deviceJsonAdapter.toJson(value))
            } else {
                storage.take(StorageType.INTERNAL).remove(DEVICE_DATA_KEY)
            }
        }

    /**
     * Null until data is loaded or assigned, so no Device exists before then.
     */
    val device
        get() = data?.let { Device(id, it, isNewInstall) }

    init {
        val storedId = retrieveStoredDeviceId(storage, context)

        val generatedId = storedId ?: IdGenerator.generate(context)
        // The id is written back even when found, so a value recovered from one storage type is
        // restored to the other three.
        storeDeviceId(generatedId, storage, context)

        id = generatedId
        isNewInstall = storedId == null

        val rawData = storage.take(StorageType.INTERNAL)[DEVICE_DATA_KEY] as String?
        rawData?.let {
            // Goes through the setter, so the parsed value is written back to INTERNAL; a null
            // fromJson result removes the key.
            data = deviceJsonAdapter.fromJson(it)
        }

        Log.config("Service loaded: Device")
    }

    companion object {
        private const val DEVICE_DATA_KEY = "faster_device_data"
        private const val DEVICE_ID_KEY = "faster_device_id"

        /**
         * The BACKUP key carries the androidId suffix, so that entry is only found while androidId
         * returns the same value.
         */
        private fun cloudDeviceIdKey(context: Context) = DEVICE_ID_KEY + "_" + androidId(context)

        private fun storeDeviceId(deviceId: UUID, storage: StorageService, context: Context) {
            val id = deviceId.toString()

            storage.take(StorageType.SHARED).put(DEVICE_ID_KEY, id)
            storage.take(StorageType.INTERNAL).put(DEVICE_ID_KEY, id)
            storage.take(StorageType.EXTERNAL).put(DEVICE_ID_KEY, id)
            storage.take(StorageType.BACKUP).put(cloudDeviceIdKey(context), id)
        }

        fun retrieveStoredDeviceId(storage: StorageService, context: Context): UUID? {
            val id: String? = with(storage) {
                // The first non-null value wins, checked SHARED, INTERNAL, EXTERNAL, then BACKUP;
                // a value held only in EXTERNAL is used when SHARED and INTERNAL are empty.
                take(StorageType.SHARED)[DEVICE_ID_KEY] as String? ?:
                take(StorageType.INTERNAL)[DEVICE_ID_KEY] as String? ?:
                take(StorageType.EXTERNAL)[DEVICE_ID_KEY]  as String? ?:
                take(StorageType.BACKUP)[cloudDeviceIdKey(context)]  as String?
            }

            return id?.let {
                // UUID.fromString throws IllegalArgumentException for a string not in UUID form,
                // and the exception propagates to the caller.
                UUID.fromString(it)
            }
        }
    }
}
