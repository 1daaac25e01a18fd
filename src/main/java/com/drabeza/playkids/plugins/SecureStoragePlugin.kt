/*
 * Gives Unity a key-value store whose values are encrypted before they go into the "craftylands"
 * shared preferences file and are decrypted on read. init must run first while an activity is set,
 * because putString and getString use the lateinit encryptionHandler and throw
 * UninitializedPropertyAccessException before it is assigned. Every preference access goes through
 * activity, so with no activity, writes are dropped and getString returns an empty string.
 */
package com.drabeza.playkids.plugins

import android.content.Context
import com.drabeza.playkids.utils.EncryptionHandler
import com.drabeza.playkids.voxel.plugins.UnityPlugin

object SecureStoragePlugin : UnityPlugin() {

    /**
     * Assigned only by init, and only when activity is non-null.
     */
    lateinit var encryptionHandler: EncryptionHandler

    /**
     * EncryptionHandler keeps its wrapped key in this same file under its own entry, so keys
     * stored here share that namespace.
     */
    val SharedPreferenceName = "craftylands"

    fun init() {
        if (activity != null) {
            encryptionHandler = EncryptionHandler(activity!!)
            encryptionHandler.init()
        }

        if (activity == null) System.out.print("[SecurityStoragePlugin] activity is null")
    }


    fun putString(key: String, data: String){
        var encryptedData = encryptionHandler.encrypt(data);
        saveEncryptedData(key, encryptedData)
    }

    fun getString(key: String): String{
        var data = getEncryptedData(key);
        // Both a missing key and a null activity give "" rather than null.
        if (data == null) return "";
        return encryptionHandler.decrypt(data);
    }

    private fun getEncryptedData(key: String): String? {
        val sharedPreferences = activity?.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE)
        return sharedPreferences?.getString(key, null)
    }

    private fun saveEncryptedData(key: String, data: String) {
        val sharedPreferences = activity?.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE)
        // commit writes synchronously, and its boolean result is ignored.
        sharedPreferences?.edit()?.putString(key, data)?.commit()
    }

    fun save() {
        val sharedPreferences = activity?.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE)
        // Commits an edit with no changes, since each writer above already commits its own edit.
        sharedPreferences?.edit()?.commit()
    }

    fun remove(key: String){
        val sharedPreferences = activity?.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.remove(key)?.commit()
    }
}
