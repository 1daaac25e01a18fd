package com.drabeza.faster.sdk.services.ntp

import android.os.Build
import android.os.SystemClock
import java.util.Date

/**
 * Reads Android's network time clock, which exists from API 33 on; older systems give null.
 */
internal class TrueTimeNtpService private constructor() : NtpService {

    override fun now(): Date? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Throws while the system has no network time.
            try {
                Date(SystemClock.currentNetworkTimeClock().millis())
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

    companion object {
        private var instance: TrueTimeNtpService? = null

        @Synchronized
        fun getInstance() = instance ?: TrueTimeNtpService().also { instance = it }
    }
}
