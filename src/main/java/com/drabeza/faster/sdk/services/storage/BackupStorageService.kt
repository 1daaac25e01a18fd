/*
 * Stores strings in a dedicated SharedPreferences file, and each change to it asks Android's
 * BackupManager to schedule a backup. Whether the service works is decided once, at construction.
 * In restricted mode on API 18 and above, both the manager and the preferences stay null. In that
 * case put and remove do nothing and get returns null.
 */
package com.drabeza.faster.sdk.services.storage

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.drabeza.faster.sdk.extensions.isOnRestrictedMode
import com.drabeza.faster.sdk.util.Log

internal class BackupStorageService (private val context: Context) : Storage<String> {
    /**
     * Initialized before the init block below, which reads it, so this declaration has to stay
     * above init.
     */
    val permission: Boolean = hasPermission()

    private val backupManager: BackupManager?
    private val backupPreferences: SharedPreferences?

    /**
     * Held here because the preferences keep their listeners only weakly.
     */
    private val backupListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        Log.info("Backup scheduled because backup data has changed")
        // Fires for every put or remove made through this file's preferences.
        backupManager?.dataChanged()
    }

    override fun remove(key: String) {
        backupPreferences?.edit()?.remove(key)?.apply()
    }

    override fun get(key: String): String? {
        return backupPreferences?.getString(key, null)
    }

    override fun put(key: String, data: String) {
        backupPreferences?.edit()?.putString(key, data)?.apply()
    }

    /**
     * Below API 18 this is always true. From API 18 on it is false only while isOnRestrictedMode
     * reports true.
     */
    private fun hasPermission(): Boolean {
        // From API 18 on, backup is unavailable while the device is in restricted mode
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            Log.trace("Service: Backup Storage has permission to perform operations")
        else if (isOnRestrictedMode(context))
            return false

        return true
    }

    init {
        if (permission) {
            backupManager = BackupManager(context)
            backupPreferences = context.getSharedPreferences("faster_backup_preferences", Context.MODE_PRIVATE)

            backupPreferences.registerOnSharedPreferenceChangeListener(backupListener)

            Log.config("Service loaded: Backup Storage")
        }
        else {
            backupManager = null
            backupPreferences = null
            Log.warn("Service NOT loaded: Backup Storage")
        }
    }
}
