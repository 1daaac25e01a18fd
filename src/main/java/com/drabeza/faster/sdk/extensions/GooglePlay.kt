/*
 * Wraps Google Play Services calls that read the advertising ID and install a newer security
 * provider on devices below Android 5.1. Both calls check Play Services availability first, and
 * log failures instead of throwing.
 */
package com.drabeza.faster.sdk.extensions

import android.content.Context
import android.os.Build

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.drabeza.faster.sdk.util.Log

/**
 * Helper function to recover advertising ID using Google Play Service API.
 */
internal fun advertisingId(context: Context): String? {
    return try {
        if (isGooglePlayServicesAvailable(context)) {
            // This blocking call throws on the main thread; the catch below turns that into a null
            // result.
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            advertisingIdInfo?.id
        } else {
            null
        }
    } catch (ex: Exception) {
        Log.error("Error while trying to get device advertising id")
        null
    }
}

/**
 * Helper function to install TLS support on older OSs via Google Play Services.
 */
internal fun installTlsSupportIfNeeded(context: Context): Unit =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
        // Only devices below API 22 get here; newer versions skip the provider update entirely.
        try {
            if (isGooglePlayServicesAvailable(context)) {
                ProviderInstaller.installIfNeeded(context)
            } else {}
        } catch (e: Exception) {
            Log.error("Error while trying to install tls support via Google Play Services.")
        }
    } else {
    }

internal fun isGooglePlayServicesAvailable(context: Context): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()

    // Only ConnectionResult.SUCCESS counts, so missing, outdated or disabled Play Services all
    // report false.
    return googleApiAvailability.isGooglePlayServicesAvailable(
        context
    ) == ConnectionResult.SUCCESS
}
