/*
 * Logs under one shared tag. i, d and e write only when a context is given and its
 * R.bool.debug_mode resource is true. DebugLog ignores that flag and asks Log.isLoggable whether
 * DEBUG is enabled for the tag.
 */
package com.drabeza.playkids.voxel.utils

import android.content.Context
import android.util.Log
import com.drabeza.playkids.voxel.R

object LogUtils {

    private var DEFAULT_TAG = "PlayKidsVoxel"

    fun i(context: Context?, message: String) {
        if (context != null && isDebugMode(context)) {
            Log.i(DEFAULT_TAG, message)
        }
    }

    fun d(context: Context?, message: String) {
        if (context != null && isDebugMode(context)) {
            Log.d(DEFAULT_TAG, message)
        }
    }

    fun e(context: Context?, message: String, throwable: Throwable) {
        if (context != null && isDebugMode(context)) {
            Log.e(DEFAULT_TAG, message, throwable)
        }
    }

    private fun isDebugMode(context: Context?): Boolean {
        return context != null &&
                context.resources != null &&
                context.resources.getBoolean(R.bool.debug_mode)
    }

    fun DebugLog(message: String) {
        if (Log.isLoggable(DEFAULT_TAG, Log.DEBUG)) {
            Log.d(DEFAULT_TAG, message)
        }
    }

    fun DebugLog(tag: String, message: String) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message)
        }
    }
}
