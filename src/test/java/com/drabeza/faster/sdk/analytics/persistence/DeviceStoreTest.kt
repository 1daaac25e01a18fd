/*
 * Checks that DeviceStore keeps its device id in every storage key from deviceIdKeys: with no copy
 * anywhere it makes a new id and reports a new install, and with a copy in any single key it
 * restores that id, reports no new install and writes it back to every key.
 */
package com.drabeza.faster.sdk.analytics.persistence

import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.deviceIdKeys
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.playkids.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeviceStoreTest : AppTest() {

    @Test
    fun theIdIsRestoredFromAnyOneStorageAndCopiedToAll() {
        val context = host.activity().application
        val storage = StorageService.getInstance(context)
        val keys = deviceIdKeys(context)
        val forget = { keys.forEach { storage.remove(it.first, it.second) } }
        forget()
        val created = DeviceStore(context, storage, AnalyticsService.moshi)
        assertTrue(created.isNewInstall)
        for ((type, key) in keys) {
            forget()
            storage.put(type, key, created.id.toString())
            val restored = DeviceStore(context, storage, AnalyticsService.moshi)
            assertEquals(created.id, restored.id)
            assertFalse(restored.isNewInstall)
            // The message names the storage type seeded in this pass, so a failure shows which
            // restore went wrong.
            keys.forEach { assertEquals("$type", created.id.toString(), storage[it.first, it.second]) }
        }
    }
}
