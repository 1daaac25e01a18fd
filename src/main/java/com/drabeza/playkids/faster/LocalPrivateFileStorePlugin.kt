/*
 * Keeps string key-value pairs in a private SharedPreferences file. Writes collect in one pending
 * editor until save applies them.
 */
package com.drabeza.playkids.faster

import android.content.Context
import android.content.SharedPreferences
import com.drabeza.playkids.voxel.plugins.UnityPlugin

@Suppress("unused")
object LocalPrivateFileStorePlugin : UnityPlugin() {
    const val LocalPrivateFileStoreSharedPrefName = "LocalPrivateFileStoreSharedPref"

    /**
     * This is resolved once when the object initializes. With no activity at that moment, reads
     * return null and puts are dropped.
     */
    val sharedPreferences: SharedPreferences? = getActivity()?.getSharedPreferences(LocalPrivateFileStoreSharedPrefName, Context.MODE_PRIVATE)
    var _editor: SharedPreferences.Editor? = null

    @Suppress("unused")
    fun putString(key: String, data: String) {
        // Reuse the pending editor so several puts are kept until save()
        _editor = (_editor ?: sharedPreferences?.edit())?.putString(key, data)
    }

    @Suppress("unused")
    fun getString(key: String) : String? {
        return sharedPreferences?.getString(key, null)
    }

    @Suppress("unused")
    fun save() {
        // The editor is kept after apply, so later puts keep reusing it.
        _editor?.apply()
    }
}
