package com.drabeza.faster.sdk.extensions

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.drabeza.faster.sdk.util.Log

/**
 * Helper function to recover current [ApplicationInfo].
 */
internal fun applicationInfo(context: Context): ApplicationInfo {
    val packageName = context.packageName

    // The error is logged and rethrown, so callers still see the failure.
    try {
        return context.packageManager
            .getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
    } catch (e: Exception) {
        Log.error("Could not recovery application info using package name ${packageName}")
        throw e
    }
}

/**
 * Helper function to recover meta-data value of the current [ApplicationInfo].
 */
internal fun metadata(context: Context, key: String): String? {
    // Keys get the SDK prefix, so key "x" reads meta-data "com.drabeza.faster.sdk.x". A missing
    // bundle, missing entry or non-string value gives null. A failed lookup throws.
    return applicationInfo(context)
        .metaData
        ?.getString("com.drabeza.faster.sdk.$key", null)
}

/**
 * Helper function to recover current [PackageInfo].
 */
internal fun packageInfo(context: Context): PackageInfo {
    val packageName = context.packageName

    try {
        // Flags 0 requests only the basic PackageInfo fields.
        return context.packageManager
            .getPackageInfo(
                packageName,
                0
            )
    } catch (e: Exception) {
        Log.error("Could not recovery package info using package name ${packageName}")
        throw e
    }
}
