/*
 * Lets Unity launch another installed app by package name, handing over string extras. It reports
 * the outcome to a named Unity object and method. The intent takes its data URI from the FROM_APP
 * extra and runs in a new task.
 */
package com.drabeza.playkids.voxel.plugins

import android.content.Intent
import android.net.Uri

import com.drabeza.playkids.voxel.UnityPlayerActivity

object ExternalAppOpenerPlugin: UnityPlugin() {

    /**
     * Called by unity, is responsible for receiving the parsed external information
     * and open the external app (if installed) with the correct information
     */
    fun callExternalApp(callbackObjectName: String,
                        callbackSuccessMethodName: String,
                        callbackErrorMethodName: String,
                        externalAppPackageName: String,
                        intentExtras: HashMap<String, String>) {

        // Null when there is no activity or the package has no launch entry; every intent step
        // below is then skipped.
        val launchIntent: Intent? =
                activity?.packageManager?.getLaunchIntentForPackage(externalAppPackageName)
        launchIntent?.data = Uri.parse(intentExtras["FROM_APP"])
        launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        for ((k, v) in intentExtras.entries) {
            launchIntent?.putExtra(k, v)
        }
        try {
            // When activity is null nothing starts, yet success still fires. If startActivity
            // throws, its message goes to the error method instead.
            activity?.startActivity(launchIntent)
            UnityPlayerActivity.sendMessageToUnity(callbackObjectName, callbackSuccessMethodName, "")
        } catch (exception: Exception) {
            UnityPlayerActivity.sendMessageToUnity(callbackObjectName, callbackErrorMethodName, exception.message)
        }
    }

}
