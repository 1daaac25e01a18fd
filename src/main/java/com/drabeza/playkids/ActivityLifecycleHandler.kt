/*
 * Tracks how many activities are running and logs once when the count falls to zero while the app
 * was marked foreground.
 */
package com.drabeza.playkids

import android.util.Log

object ActivityLifecycleHandler {
    private var isReopen: Boolean = false
    private var isAppInBackground = true
    private var activitiesRunning = 0

    fun onActivityResumed() {
        ++activitiesRunning

        isAppInBackground = false
        isReopen = true
    }

    fun onActivityStopped() {
        --activitiesRunning

        // The flag check stops repeated logs on later stops once the app is already in the
        // background.
        if (activitiesRunning <= 0 && !isAppInBackground) {
            Log.d("Lifecycle", "Application gone to background!")
            isAppInBackground = true
        }
    }
}
