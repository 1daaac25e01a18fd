/*
 * Reads the mobile network operator name. It returns null when READ_PHONE_STATE is not granted or
 * the telephony lookup fails, and logs the reason.
 */
package com.drabeza.faster.sdk.extensions

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager

import com.drabeza.faster.sdk.util.Log

/**
 * Retrieve the current Network Operator name established with [TelephonyManager].
 */
internal fun getCarrier(context: Context): String? {
    // Stays null unless both the permission check and the lookup succeed.
    var carrier: String? = null

    if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
        try {
            val telman = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            carrier = telman.networkOperatorName
        } catch (e: Exception) {
            // The exception is logged and swallowed, so callers get null instead of a crash.
            Log.error("Could not recovery network operator name")
            e.printStackTrace()
        }
    } else {
        Log.warn(
            """
            |Application does not have permission ${Manifest.permission.READ_PHONE_STATE}
            |to access network operator name
        """.trimMargin()
        )
    }

    return carrier
}
