/*
 * Wraps the Faster SDK for the game side. start configures the SDK with its analytics module off,
 * install tracking on and logging off, then keeps the instance passed to onStart. Every method
 * except getCountry reads that stored instance through safe calls. Until onStart fires, user id
 * updates and events are dropped and the device getters return empty strings. Device fields are
 * read again from device.get() on each call.
 */
package com.drabeza.playkids.faster

import android.content.Context
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.FasterListener
import com.drabeza.faster.sdk.configuration.FeatureConfiguration
import com.drabeza.playkids.faster.analytics.UnityGenericEventBuilder
import com.drabeza.playkids.voxel.plugins.UnityPlugin
import java.util.HashMap
import java.util.Locale
import java.util.logging.Level

@Suppress("unused")
object FasterPlugin : UnityPlugin() {
    var faster: Faster? = null

    fun start(context: Context) {
        Faster
            .configure(feature = FeatureConfiguration(fasterAnalyticsModule = false))
            .start(
                context = context,
                trackInstall = true,
                level = Level.OFF,
                listener = object : FasterListener {
                    override fun onStart(faster: Faster) {
                        // The property is qualified because the onStart parameter shadows it, and
                        // this is the only place it is assigned.
                        FasterPlugin.faster = faster
                    }
                }
            )
    }

    @Suppress("unused")
    fun setUserId(accountId: String?) {
        // A null accountId returns before updateUserId, so the current user id stays as it is.
        faster?.analytics?.session?.updateUserId(userId = accountId ?: return)
    }

    @Suppress("unused")
    fun logEvent(eventName: String, parameters: HashMap<String, String>, eventRevision: Int) {
        // The event is built even when faster is null and is then dropped by the safe call.
        val event = UnityGenericEventBuilder(eventName, parameters, eventRevision).build()
        faster?.analytics?.event?.register(event)
    }

    fun getSystem(): String = faster?.analytics?.device?.get()?.system ?: ""
    fun getSystemVersion(): String = faster?.analytics?.device?.get()?.systemVersion ?: ""
    fun getManufacturer(): String = faster?.analytics?.device?.get()?.manufacturer ?: ""
    fun getDeviceModel(): String = faster?.analytics?.device?.get()?.deviceModel ?: ""
    fun getSdkVersion(): String = faster?.analytics?.device?.get()?.sdkVersion ?: ""
    fun getVendorId(): String = faster?.analytics?.device?.get()?.vendorId ?: ""
    fun getAdvertisingId(): String = faster?.analytics?.device?.get()?.advertisingId ?: ""
    fun getPushToken(): String = faster?.analytics?.device?.get()?.pushToken ?: ""
    fun getCloudId(): String = faster?.analytics?.device?.get()?.cloudId ?: ""
    fun getCarrierId(): String = faster?.analytics?.device?.get()?.carrierId ?: ""
    fun getTimeZone(): String = faster?.analytics?.device?.get()?.timezone ?: ""
    fun getLanguage(): String = faster?.analytics?.device?.get()?.language ?: ""
    /**
     * This reads the JVM default locale, so it works before the SDK has started.
     */
    fun getCountry(): String = Locale.getDefault().country ?: ""
    /**
     * Here toString is applied to a nullable value, so a missing instance or id yields the text
     * "null" rather than an empty string.
     */
    fun getDeviceId(): String = faster?.analytics?.device?.get()?.id.toString()
}
