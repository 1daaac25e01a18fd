/*
 * Bridges Unity to Android runtime permissions for a few media types and two phone-account
 * permissions. A media request maps an integer to a permission and stores an "asked" flag in the
 * default shared preferences. It then registers a PermissionRequestResult in the pending list and
 * asks the activity. The activity must forward its result to onRequestPermissionsResult, which
 * hands it on to the pending handlers. Every request here uses the same code, so one result
 * reaches all pending handlers at once.
 */
package com.drabeza.playkids.voxel.plugins.permission

import android.Manifest
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.app.ActivityCompat
import com.drabeza.playkids.voxel.interfaces.IPermissionCallback
import com.drabeza.playkids.voxel.interfaces.UnityCallback
import com.drabeza.playkids.voxel.plugins.UnityPlugin
import java.util.LinkedList

@Suppress("unused", "MemberVisibilityCanBePrivate")
public object PermissionsPlugin : UnityPlugin() {

    private const val TAG = "PermissionsPlugin"

    /**
     * This code is shared by every request made here, including grantMeAllDangerousPermissions, so
     * handlers cannot tell one request's result from another's.
     */
    private var PERMISSIONS_REQUEST_CODE = 9613

    /**
     * Pending handlers. A handler leaves the list once a result with its request code reached it.
     */
    val permissions: LinkedList<PermissionRequestResult> = LinkedList()

    /**
     * The value is the integer Unity passes in. MICROPHONE and SPEECH both map to RECORD_AUDIO, so
     * they share one asked flag and one grant state.
     */
    public enum class MediaPermissionType(val value: Int, val permissionName: String) {
        CAMERA(0, "android.permission.CAMERA"),
        MICROPHONE(1, "android.permission.RECORD_AUDIO"),
        ALBUM(2, "android.permission.WRITE_EXTERNAL_STORAGE"),
        SPEECH(3, "android.permission.RECORD_AUDIO");

        companion object {
            /**
             * Looks up by numeric value, not by name: valueOf(2) gives ALBUM and valueOf(7) gives
             * null, which callers turn into false or an error.
             */
            fun valueOf(value: Int): MediaPermissionType? {
                return MediaPermissionType.values().firstOrNull { it.value == value }
            }
        }
    }

    /**
     * Reads the flag stored by markPermissionAsked, not the system's rationale state. An unknown
     * media type gives false.
     */
    public fun isMediaPermissionAlreadyAsked(mediaType: Int): Boolean {
        val type = MediaPermissionType.valueOf(mediaType)
        return type?.let { shouldShowRationaleDialog(it.permissionName) } ?: false
    }

    public fun hasMediaPermission(mediaType: Int): Boolean {
        val type = MediaPermissionType.valueOf(mediaType)
        return type?.let { checkPermission(it.permissionName) } ?: false
    }

    public fun askMediaPermission(mediaType: Int, callbacks: UnityCallback) {
        val type = MediaPermissionType.valueOf(mediaType)
        if (type == null) {
            callbacks.InvokeError("Couldn't find permission type with value: $mediaType")
            return
        }
        // The flag is written before asking, even when the permission is already granted. In that
        // case nothing is requested and neither callback runs.
        markPermissionAsked(type.permissionName)
        requestPermission(type.permissionName, PERMISSIONS_REQUEST_CODE, object : IPermissionCallback {
            override fun onPermission(granted: Boolean) {
                // Forwards the user's answer for this media type to Unity
                if (granted) {
                    callbacks.InvokeSucces(type.permissionName)
                } else {
                    callbacks.InvokeError("Permission denied: ${type.permissionName}")
                }
            }
        })
    }

    /**
     * Put in front of the permission name to form the preference key, e.g.
     * ALREADY_REQUESTED_PERMISSION_android.permission.CAMERA.
     */
    var PERMISSION_ASKED_KEY_PREFIX = "ALREADY_REQUESTED_PERMISSION_"
        private set

    /**
     * Runs only on API 23 and above and asks only for permissions not yet granted. No handler is
     * registered here, so the result goes to whichever handlers are still pending under the shared code.
     */
    public fun grantMeAllDangerousPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val permissionsToRequest = LinkedList<String>()
                val dangerous = LinkedList<String>()
                dangerous.add(Manifest.permission.READ_PHONE_STATE)
                dangerous.add(Manifest.permission.GET_ACCOUNTS)
                for (permission in dangerous) {
                    // With a null activity this compares null with GRANTED, so the permission is
                    // queued, but the safe call below then requests nothing.
                    if (activity?.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(permission)
                    } else {
                        Log.w(TAG, String.format("permission granted %s", permission))
                    }
                }
                if (permissionsToRequest.isEmpty()) {
                    return
                }
                // All missing permissions go out in one request, so its result holds one grant
                // entry for each. A pending media handler that receives two entries reports
                // denial.
                activity?.requestPermissions(permissionsToRequest.toTypedArray(), PERMISSIONS_REQUEST_CODE)
            } catch (e: Exception) {
                Log.w(TAG, String.format("Unable to query for permission: %s", e.message))
            }
        }
    }

    fun checkPermission(permission: String): Boolean {
        // A null activity yields null, which is not equal to GRANTED, so the answer is false.
        return activity?.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun shouldShowRationaleDialog(permission: String): Boolean {
        val app_context = activity?.applicationContext
        // A missing flag defaults to false, so a permission never passed to markPermissionAsked
        // reads as not asked.
        return PreferenceManager.getDefaultSharedPreferences(app_context).getBoolean(requestedPermissionSharedKey(permission), false)
    }

    /**
     * Stores the flag that shouldShowRationaleDialog reads; askMediaPermission and
     * CameraPermission.askCameraPermission write it.
     */
    fun markPermissionAsked(permission: String) {
        val app_context = activity?.applicationContext
        PreferenceManager
                .getDefaultSharedPreferences(app_context)
                .edit()
                .putBoolean(requestedPermissionSharedKey(permission), true)
                .apply()
    }

    private fun requestedPermissionSharedKey(permission_name: String): String {
        return PERMISSION_ASKED_KEY_PREFIX + permission_name
    }

    /**
     * Below API 23 nothing is requested, no handler is registered and the callback is never
     * called.
     */
    fun requestPermission(permission: String, requestedCode: Int, callback: IPermissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safeApiRequestPermission(permission, requestedCode, callback)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun safeApiRequestPermission(permission: String, requestCode: Int, callback: IPermissionCallback) {
        // An already granted permission falls through with nothing done and no callback.
        if (activity?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "checkSelfPermission: true")
            if (activity?.shouldShowRequestPermissionRationale(permission) == true) {
                Log.d(TAG, "Should show explanation popup")
                val result = PermissionRequestResult(callback, requestCode)
                permissions.add(result)
                Log.d(TAG, "Show permission popup rationale!")
                ActivityCompat.requestPermissions(activity!!, arrayOf(permission), requestCode)
            } else {
                // Both branches register a handler and request in the same way; this one also
                // stores a preference flag.
                val app_context = activity!!.applicationContext
                PreferenceManager.getDefaultSharedPreferences(app_context)
                        .edit()
                        .putBoolean("NEED_TO_REQUEST_PERMISSION_AGAIN", true)
                        .apply()
                val result = PermissionRequestResult(callback, requestCode)
                permissions.add(result)
                Log.d(TAG, "Show permission popup!")
                ActivityCompat.requestPermissions(activity!!, arrayOf(permission), requestCode)
            }
        }
    }

    /**
     * An interrupted request delivers empty arrays and is only logged. Otherwise the result goes
     * to every pending handler; each one filters by request code, and those it reached are removed.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissions.isNotEmpty()) {
            // Loops over a copy so that removing handlers from the live list does not disturb the
            // iteration. Example: two media requests are pending, and a result arrives with code
            // 9613 and grantResults [GRANTED]. Both handlers report true and both are removed.
            for (permission in PermissionsPlugin.permissions.toList()) {
                if (permission.onRequestPermissionsResult(requestCode, grantResults)) PermissionsPlugin.permissions.remove(permission)
            }
        } else {
            Log.w(TAG, "ERROR: Permissions is Empty! RequestCode: $requestCode Permissions: $permissions GrantResults: $grantResults")
        }
    }
}
