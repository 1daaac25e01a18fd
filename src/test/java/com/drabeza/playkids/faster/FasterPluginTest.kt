/*
 * Drives the plugin as Unity would, calling methods by class and method name through host.call
 * with JSON argument arrays, then checks the effects on the analytics session, the tracked event
 * and the device info getters.
 */
package com.drabeza.playkids.faster

import com.drabeza.faster.sdk.await
import com.drabeza.faster.sdk.awaitRequests
import com.drabeza.faster.sdk.events
import com.drabeza.faster.sdk.line
import com.drabeza.playkids.AppTest
import java.util.Locale
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test

class FasterPluginTest : AppTest() {

    @Test
    fun unityCallsReachTheAnalytics() {
        host.call("com.drabeza.playkids.faster.FasterPlugin", "start", JSONArray())
        // start finishes asynchronously, so the test waits for FasterPlugin.faster to be set.
        host.await { FasterPlugin.faster != null }
        val analytics = FasterPlugin.faster!!.analytics
        val logger = "com.drabeza.playkids.unityInterfaces.FasterLoggerPluginUnityInterface"
        host.call(logger, "UpdateUserId", JSONArray("""["player-7"]"""))
        assertEquals("player-7", analytics.session.get()!!.userId)

        // Each dimension arrives as a type and data pair; in the tracked body the Int 12 reads
        // back as 12.0 and the revision 3 as 3.0.
        host.call(logger, "LogEvent", JSONArray("""["quest_done", {"quest": {"type":"Int","data":"12"}, "hero": {"type":"String","data":"knight"}}, 3]"""))
        host.background()
        val isQuest = { event: Map<String, Any?> -> event["eventType"] == "quest_done" }
        val track = host.awaitRequests { taken -> taken.any { it.line == "POST v1/event" && it.events.any(isQuest) } }
            .last { it.line == "POST v1/event" && it.events.any(isQuest) }
        assertEquals(mapOf("quest" to 12.0, "hero" to "knight"), track.events.single(isQuest)["dimensions"])
        assertEquals(3.0, track.events.single(isQuest)["eventTypeRevision"])

        val info = "com.drabeza.playkids.faster.FasterDeviceInfoExtractorPluginUnityInterface"
        val get = { getter: String -> host.call(info, getter, JSONArray()) }
        // GetDeviceId returns the same id the event request carried.
        assertEquals(track.body!!["deviceId"], get("GetDeviceId"))
        assertEquals("ANDROID_OS", get("GetSystem"))
        assertEquals("0.2.7", get("GetSdkVersion"))
        // The language is the default locale's language and country joined by a hyphen.
        assertEquals(Locale.getDefault().let { "${it.language}-${it.country}" }, get("GetLanguage"))
    }
}
