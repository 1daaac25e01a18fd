package com.drabeza.faster.sdk.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the active network is connected; null when there is no [ConnectivityManager].
 */
@Suppress("DEPRECATION")
internal fun Context.hasNetworkConnectivity(): Boolean? =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
        ?.let { it.activeNetworkInfo?.isConnected == true }
