/*
 * Treats extras as a push notification only when they hold the google.message_id key. It logs
 * every extra and forwards a urlScheme extra to UrlSchemePlugin.registerUrlScheme. It returns true
 * for such bundles and false for null extras or extras without that key.
 */
package com.drabeza.playkids.voxel.utils

import android.os.Bundle
import android.util.Log
import com.drabeza.playkids.voxel.plugins.UrlSchemePlugin

object PushHandler {
    private val TAG = PushHandler::class.java.simpleName
    private const val GOOGLE_MESSAGE_ID_KEY = "google.message_id"
    private const val URL_SCHEME_KEY = "urlScheme"

    fun handlePushData(extras: Bundle?): Boolean {
        if (extras != null && extras.containsKey(GOOGLE_MESSAGE_ID_KEY)) { // push notification
            for (key in extras.keySet()) {
                val value = extras.getString(key)
                Log.i(TAG, "Key: $key Value: $value")
                if (key == URL_SCHEME_KEY) {
                    UrlSchemePlugin.registerUrlScheme(value)
                }
            }
            return true
        }
        return false
    }
}
