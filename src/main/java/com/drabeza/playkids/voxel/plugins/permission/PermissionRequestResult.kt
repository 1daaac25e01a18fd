package com.drabeza.playkids.voxel.plugins.permission

import android.content.pm.PackageManager
import android.util.Log
import com.drabeza.playkids.voxel.interfaces.IPermissionCallback

/**
 * Tracks one pending permission request and reacts only to results that carry the request code it
 * was created with. Returns true when the result was its own, so the request is no longer pending.
 */
class PermissionRequestResult (private val callback: IPermissionCallback?, private val requestedCode: Int) {

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        //Verifies the proper request code
        if (requestCode != requestedCode) return false
        //Checks if request is granted
        if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback?.onPermission(true)
            Log.w("PermissionsPlugin", "Request Granted")
        } else {
            callback?.onPermission(false)
            Log.w("PermissionsPlugin", "Request Denied")
        }
        return true
    }
}
