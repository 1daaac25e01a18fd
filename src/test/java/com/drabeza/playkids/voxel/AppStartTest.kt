/*
 * Checks app start-up through the AppTest host. The host's activity must be recorded as both the
 * Unity activity and the current activity, AppsFlyer conversion data must be logged, and deep
 * links arriving as push extras or as intent data must reach UrlSchemePlugin. The same test then
 * sends a message to Unity and moves the app to the background and back. The second test calls
 * PushHandler directly to show that it takes only bundles carrying a google.message_id.
 */
package com.drabeza.playkids.voxel

import com.drabeza.playkids.AppTest
import com.drabeza.playkids.voxel.base.PlaykidsCraftyLandsApplication
import com.drabeza.playkids.voxel.plugins.UrlSchemePlugin
import com.drabeza.playkids.voxel.utils.PushHandler
import android.os.Bundle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class AppStartTest : AppTest() {

    @Test
    fun startWiresActivityAppsFlyerPushAndDeepLinks() {
        assertSame(host.activity(), PlaykidsCraftyLandsApplication.unityActivity)
        assertSame(host.activity(), PlaykidsCraftyLandsApplication.currentActivity)
        // The af_status key comes from the organic conversion data that the AppsFlyer stub hands
        // its listener in startTracking, so it is already logged during start.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer_4.10.2").any { it.msg.startsWith("key:  af_status") })

        host.sendIntent(JSONObject("""{"extras": {"google.message_id": "1", "urlScheme": "craftylands://shop"}}"""))
        assertEquals("craftylands://shop", UrlSchemePlugin.getLastUrlSchemeUsed())
        // Reading the scheme also clears it, so a second read gives an empty string.
        assertEquals("", UrlSchemePlugin.getLastUrlSchemeUsed())

        // A link in the intent's data, with no push extras, is recorded as well.
        host.sendIntent(JSONObject("""{"data": "craftylands://home"}"""))
        assertEquals("craftylands://home", UrlSchemePlugin.getLastUrlSchemeUsed())

        UnityPlayerActivity.sendMessageToUnity("Bridge", "OnMessage", "hello")
        assertEquals(listOf("Bridge.OnMessage(hello)"), unityMessages())

        host.background()
        assertTrue(ShadowLog.getLogsForTag("Lifecycle").any { it.msg == "Application gone to background!" })
        host.foreground()
        // Returning to the foreground must leave the same activity current.
        assertSame(host.activity(), PlaykidsCraftyLandsApplication.currentActivity)
    }

    @Test
    fun pushHandlerTakesOnlyPushes() {
        // Reads once to clear any scheme left over from start, so the empty-string checks below
        // see only what this test sends.
        UrlSchemePlugin.getLastUrlSchemeUsed()
        val notPush = Bundle().apply { putString("urlScheme", "craftylands://ignored") }
        assertFalse(PushHandler.handlePushData(notPush))
        assertFalse(PushHandler.handlePushData(null))
        // Neither the bundle without google.message_id nor null is handled, so the urlScheme in
        // that bundle is not recorded.
        assertEquals("", UrlSchemePlugin.getLastUrlSchemeUsed())

        val push = Bundle().apply { putString("google.message_id", "7") }
        assertTrue(PushHandler.handlePushData(push))
        // A real push is handled, but without a urlScheme extra it records no scheme.
        assertEquals("", UrlSchemePlugin.getLastUrlSchemeUsed())
    }
}
