/*
 * Calls the plug-ins through their Unity-facing entry points and compares what the library stubs
 * print, as printed() returns it, with the expected lines. Each stub starts its lines with a fixed
 * prefix, which printedBy uses to keep one library's lines. The remote config test also has to let
 * time pass, because that stub answers a fetch only after a delay, and it uses a temporary file as
 * its server.
 */
package com.drabeza.playkids.voxel.plugins

import com.drabeza.playkids.AppTest
import com.drabeza.playkids.unityInterfaces.AppsFlyerEventsUnityInterface
import com.drabeza.playkids.unityInterfaces.FirebaseLoggerPluginUnityInterface
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The plug-ins hand what Unity gives them to the analytics, attribution, crash and configuration libraries.
 */
class ThirdPartyPluginsTest : AppTest() {

    /**
     * Matches on the fixed start each stub gives its lines and keeps them in print order.
     */
    private fun printedBy(prefix: String) = printed().filter { it.startsWith(prefix) }

    @Test
    fun firebaseEventsCarryTypedValuesAndRevision() {
        FirebaseAnalyticsPlugin.start(host.activity())
        // Each value is a JSON object with a type name and the data as text. The stub prints,
        // beside each value, the Java class the plug-in put it in with.
        FirebaseLoggerPluginUnityInterface.LogEvent("level_up", hashMapOf(
            "level" to """{"type":"Int","data":"3"}""",
            "speed" to """{"type":"Float","data":"1.5"}""",
            "tutorial" to """{"type":"Bool","data":"TRUE"}""",
            "island" to """{"type":"String","data":"north"}""",
            "mystery" to """{"type":"Double","data":"2"}""",
            "eventRevision" to """{"type":"Int","data":"9"}"""
        ), 2)
        FirebaseLoggerPluginUnityInterface.LogEvent("quit", 0)

        // TRUE becomes the Boolean true, and the Double-typed entry is not sent. eventRevision is
        // the last argument, 2 (or 0 for quit), not the 9 in the map. Keys print in sorted order
        // because the stub sorts them.
        assertEquals(listOf(
            "FirebaseAnalytics logEvent level_up package=com.drabeza.playkids.voxel {eventRevision=2 (Integer), " +
                "island=north (String), level=3 (Integer), speed=1.5 (Float), tutorial=true (Boolean)}",
            "FirebaseAnalytics logEvent quit package=com.drabeza.playkids.voxel {eventRevision=0 (Integer)}"
        ), printedBy("FirebaseAnalytics logEvent"))
    }

    @Test
    fun appsFlyerEventsCarryTheirValues() {
        AppsFlyerEventsUnityInterface.LogPurchaseEvent(0.99f, "gems_100", "USD", "order-1")
        AppsFlyerEventsUnityInterface.LogAdViewEvent("video")
        AppsFlyerEventsUnityInterface.LogAdClickEvent("banner")

        // Destructuring takes the first three lines in call order; fewer lines would throw.
        val (purchase, view, click) = printedBy("AppsFlyer trackEvent")
        assertTrue(purchase, purchase.startsWith("AppsFlyer trackEvent af_purchase "))
        // Each purchase value is checked separately because the map's print order is not fixed.
        // Note that order-1 goes in as the content type and gems_100 as the content id.
        listOf("af_currency=USD", "af_content_id=gems_100", "af_content_type=order-1", "af_revenue=0.99")
            .forEach { assertTrue(purchase, purchase.contains(it)) }
        assertTrue(view, view.startsWith("AppsFlyer trackEvent af_ad_view {af_adrev_ad_type=video}"))
        assertTrue(click, click.startsWith("AppsFlyer trackEvent af_ad_click {af_adrev_ad_type=banner}"))
    }

    @Test
    fun crashlyticsGetsLogsKeysUserAndExceptions() {
        CrashlyticsPlugin.log("Shop", "opened")
        CrashlyticsPlugin.setString("local_date", "2026-12-18")
        CrashlyticsPlugin.setUserId("player-1")
        // The Crashlytics stub keeps the keys and the user id, so both values set above must
        // appear in the exception line.
        CrashlyticsPlugin.logException("onBuy", "ShopController", "NullReferenceException")

        // Priority 4 is Android's Log.INFO. The exception carries the third string as its message
        // and one stack frame built from the first two, printed as class.method(file:line), with
        // onBuy as the file name and 0 as the line.
        assertEquals(listOf(
            "Crashlytics log priority=4 Shop: opened",
            "Crashlytics setString local_date=2026-12-18",
            "Crashlytics setUserIdentifier player-1",
            "Crashlytics logException java.lang.Throwable: NullReferenceException at [ShopController.onBuy(onBuy:0)] " +
                "user=player-1 keys={local_date=2026-12-18}"
        ), printedBy("Crashlytics "))
    }

    @Test
    fun remoteConfigGivesDefaultsThenActivatedServerValues() {
        // The temporary file plays the remote server: the Remote Config stub reads the JSON in the
        // file named by remoteconfig.file.
        val server = File.createTempFile("remote-config", ".json").apply { writeText("""{"speed": "5"}""") }
        System.setProperty("remoteconfig.file", server.path)
        try {
            // The first argument gives the defaults. The cache time of 1.5 shows up in the fetch
            // as 5400 s, that is, 1.5 × 3600.
            RemoteConfigurationPlugin.init("""{"speed": "2", "island": "north"}""", 1.5f, true)
            // The fetch has not completed yet, so the default answers.
            assertEquals("2", RemoteConfigurationPlugin.getParameter("speed"))
            assertTrue(printed().contains("FirebaseRemoteConfig fetch cacheExpirationSeconds=5400"))

            // 500 ms is past the stub's 200 ms fetch delay. Once the fetched values are activated,
            // the server's 5 replaces the default, while island, which the server lacks, keeps its
            // default.
            host.pass(500)
            assertEquals("5", RemoteConfigurationPlugin.getParameter("speed"))
            assertEquals("north", RemoteConfigurationPlugin.getParameter("island"))
        } finally {
            // Cleared so that a later fetch reads no server values instead of reading a deleted
            // file.
            System.clearProperty("remoteconfig.file")
            server.delete()
        }
    }
}
