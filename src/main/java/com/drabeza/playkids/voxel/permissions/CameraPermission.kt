package com.drabeza.playkids.voxel.permissions

import android.Manifest
import android.os.Build
import android.util.Log

import com.drabeza.playkids.voxel.interfaces.IPermissionCallback
import com.drabeza.playkids.voxel.interfaces.UnityCallback
import com.drabeza.playkids.voxel.plugins.UnityPlugin
import com.drabeza.playkids.voxel.plugins.permission.PermissionsPlugin

/**
 *
 * CameraPermission helps managing the application permission related to the device's camera.
 *
 */
object CameraPermission : UnityPlugin(), IPermissionCallback {

    val REQUEST_CODE = 1

    internal var unityCallbacks: UnityCallback? = null

    /**
     * Helper method to automatically call IPermissionCallback methods.
     *
     * @param granted if the request to the permission was authorized by the user or not
     */
    override fun onPermission(granted: Boolean) {

        // Granted and denied both reach the success method. Unity tells them apart only by the
        // message text.
        if (unityCallbacks != null) {
            if (granted)
                unityCallbacks!!.InvokeSucces("User Authorized")
            else
                unityCallbacks!!.InvokeSucces("User not authorized")
        } else {
            // Without a stored callback the result is only logged, so Unity is never told.
            Log.e("CameraPermission", "Unitycallback must not be null!")
        }
    }

    /**
     * Checks if the rationale dialog for the camera permission should be shown, through
     * shouldShowRationaleDialog (@see PermissionsPlugin )
     */
    fun isCameraPermissionAlreadyAsked(): Boolean {
        return PermissionsPlugin.shouldShowRationaleDialog(Manifest.permission.CAMERA)
    }

    /**
     * Checks if the application already has the CAMERA related permissions.
     *
     * @return true if the application has permission for camera related stuff
     */
    fun hasCameraPermission(): Boolean {
        // Before Android M, permissions are granted at install time, so camera access is taken as
        // given.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsPlugin.checkPermission(Manifest.permission.CAMERA)
        } else {
            true;
        }
    }

    /**
     * Tries to obtain the permission of the camera.
     *
     * @param unityCallbacks callback to be invoked when the permission is granted/denied
     */
    fun askCameraPermission(unityCallbacks: UnityCallback) {
        // Stored before the request so onPermission can reach it. A later request replaces the
        // earlier callback.
        this.unityCallbacks = unityCallbacks
        // The flag that isCameraPermissionAlreadyAsked reads.
        PermissionsPlugin.markPermissionAsked(Manifest.permission.CAMERA)

        PermissionsPlugin.requestPermission(Manifest.permission.CAMERA, REQUEST_CODE, this)
    }
}
