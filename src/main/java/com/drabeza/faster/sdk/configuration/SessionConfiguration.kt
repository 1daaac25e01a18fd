package com.drabeza.faster.sdk.configuration

/**
 * @param sessionInactivity Milliseconds without activity after which a session has expired.
 * @param sessionRefreshDelayMillis Milliseconds between two refreshes of the current session.
 */
class SessionConfiguration(
    val sessionInactivity: Long = 30 * 60 * 1000L,
    val sessionRefreshDelayMillis: Long = 60 * 1000L
)
