package com.drabeza.faster.sdk.services.cloud

import android.content.Context
import com.drabeza.faster.sdk.configuration.FeatureConfiguration
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import java.util.UUID

/**
 * Keeps an id for this install in the cloud-backed storage, made on first use.
 */
internal class CloudService(
    context: Context,
    private val feature: FeatureConfiguration,
    private val storage: StorageService
) {

    /**
     * Null when the analytics module feature is off.
     */
    fun getCloudId(): String? {
        if (!feature.fasterAnalyticsModule) {
            return null
        }
        return storage[StorageType.BACKUP, CLOUD_ID_KEY]
            ?: UUID.randomUUID().toString().also { storage.put(StorageType.BACKUP, CLOUD_ID_KEY, it) }
    }

    companion object {
        private const val CLOUD_ID_KEY = "faster_cloud_id"
    }
}
