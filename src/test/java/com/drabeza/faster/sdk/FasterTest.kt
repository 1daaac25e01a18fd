/*
 * Checks device set-up across two analytics starts in one process. The first start comes after the
 * device is forgotten: it makes a new install, stores the id under every device-id key and queues
 * one device creation for its session. The second start reuses that device and session and queues
 * no creation.
 */
package com.drabeza.faster.sdk

import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.playkids.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FasterTest : AppTest() {

    @Test
    fun firstStartCreatesTheDeviceALaterStartReusesIt() {
        val context = host.activity().application
        forget(context, device = true)
        val first = startAnalytics(context)
        val device = first.deviceService.get()!!
        val session = first.sessionService.get()!!
        assertTrue(device.isNewInstall)
        val storage = StorageService.getInstance(context)
        deviceIdKeys(context).forEach { assertEquals(device.id.toString(), storage[it.first, it.second]) }
        // Filtering on deviceId ignores device creations that other tests left in the shared
        // queue.
        val created = queue(context).drain().filter { it.line == "POST v1/device" && it.body!!["deviceId"] == device.id.toString() }
        // Exactly one creation is expected, carrying this session's id and trackInstall true.
        assertEquals(listOf(session.id.toString() to true), created.map { it.body!!["sessionId"] to it.body["trackInstall"] })

        val later = startAnalytics(context)
        assertEquals(device.id, later.deviceService.get()!!.id)
        assertFalse(later.deviceService.get()!!.isNewInstall)
        // The session is kept because the second start comes well within the default thirty-minute
        // inactivity limit.
        assertEquals(session.id, later.sessionService.get()!!.id)
        assertTrue(queue(context).drain().none { it.line == "POST v1/device" })
    }
}
