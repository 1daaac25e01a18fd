package com.drabeza.faster.sdk.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Helper function to introspect device's [Settings.Secure.ANDROID_ID].
 */
@SuppressLint("HardwareIds")
internal fun androidId(context: Context) =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

/**
 * Retrieves DRM ID in the format:
 *
 * > drm_scheme:base64_encoded_data
 *
 * For more information see [DrmIdManager].
 */
internal fun drmId() = DrmIdManager
    .fetchFirst()
    ?.let { "${it.first}:${it.second}" }
