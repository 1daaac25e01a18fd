/*
 * Stores strings in the private preferences file faster_local_preferences, and permission is
 * always true. Writes use apply, so a get right after put already sees the new value while the
 * disk write may finish later.
 */
package com.drabeza.faster.sdk.services.storage

import android.content.Context
import android.content.SharedPreferences
import com.drabeza.faster.sdk.util.Log

internal class SharedPreferencesService constructor(context: Context) : Storage<String> {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("faster_local_preferences", Context.MODE_PRIVATE)
    val permission = hasPermission()

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun get(key: String): String? {
        // Returns null when the key has never been stored or has been removed.
        return sharedPreferences.getString(key, null)
    }

    override fun put(key: String, data: String) {
        sharedPreferences.edit().putString(key, data).apply()
    }

    private fun hasPermission(): Boolean{
        Log.trace("Service: Shared Preferences has permission to perform operations")

        return true
    }

    init {
        Log.config("Service loaded: Shared Preferences")
    }
}
