/*
 * The two states that LifecycleService.state reports for the process.
 */
package com.drabeza.faster.sdk.services.lifecycle

internal enum class LifecycleState {
    FOREGROUND,
    BACKGROUND
}
