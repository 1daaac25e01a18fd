package com.drabeza.faster.sdk.services.ntp

import java.util.Date

internal interface NtpService {
    /**
     * The network-synchronised time, or null while none is known.
     */
    fun now(): Date?
}
