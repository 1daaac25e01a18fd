/*
 * Checks the permission plug-ins against Android's runtime-permission flow. A plug-in requests a
 * permission, the host answers the pending request, and the outcome reaches Unity through a
 * UnityCallback. In PermissionsPlugin, media type 0 asks for CAMERA and type 1 for RECORD_AUDIO,
 * while 7 matches no type. The last test drives PermissionRequestResult on its own to show which
 * results it passes on to its callback.
 */
package com.drabeza.playkids.voxel.plugins

import android.Manifest
import android.content.pm.PackageManager
import com.drabeza.playkids.AppTest
import com.drabeza.playkids.voxel.interfaces.IPermissionCallback
import com.drabeza.playkids.voxel.interfaces.UnityCallback
import com.drabeza.playkids.voxel.permissions.CameraPermission
import com.drabeza.playkids.voxel.plugins.permission.PermissionRequestResult
import com.drabeza.playkids.voxel.plugins.permission.PermissionsPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PermissionsTest : AppTest() {

    /**
     * One callback shared by the media tests. Its object and method names begin every Unity
     * message checked here.
     */
    private val callback = UnityCallback("Permissions", "OnGranted", "OnError")

    @Test
    fun mediaPermissionAnswersReachUnity() {
        assertFalse(PermissionsPlugin.hasMediaPermission(0))
        // In a fresh test nothing has been asked yet, so type 0 is neither granted nor asked.
        assertFalse(PermissionsPlugin.isMediaPermissionAlreadyAsked(0))

        PermissionsPlugin.askMediaPermission(0, callback)
        // A request counts as asked as soon as it is sent, before the host answers it.
        assertTrue(PermissionsPlugin.isMediaPermissionAlreadyAsked(0))
        // The host's answer names the permission that was pending, which shows that type 0 asked
        // for the camera.
        assertEquals("granted android.permission.CAMERA", host.answerPermission(true))
        assertTrue(unityMessages().contains("Permissions.OnGranted(android.permission.CAMERA)"))
        assertTrue(PermissionsPlugin.hasMediaPermission(0))

        PermissionsPlugin.askMediaPermission(1, callback)
        host.answerPermission(false)
        assertTrue(unityMessages().contains("Permissions.OnError(Permission denied: android.permission.RECORD_AUDIO)"))
        // Denying audio must not report the camera, granted earlier, as denied.
        assertFalse(unityMessages().contains("Permissions.OnError(Permission denied: android.permission.CAMERA)"))
        assertFalse(PermissionsPlugin.hasMediaPermission(3))
        // With the camera granted and audio denied, type 3 reports not granted but already asked.
        assertTrue(PermissionsPlugin.isMediaPermissionAlreadyAsked(3))
    }

    @Test
    fun unknownMediaTypeIsAnErrorAndAsksNothing() {
        PermissionsPlugin.askMediaPermission(7, callback)
        assertEquals(listOf("Permissions.OnError(Couldn't find permission type with value: 7)"), unityMessages())
        // No request was left pending, so nothing was asked of Android for the unknown type.
        assertEquals("no permission request pending", host.answerPermission(true))
        assertFalse(PermissionsPlugin.hasMediaPermission(7))
        assertFalse(PermissionsPlugin.isMediaPermissionAlreadyAsked(7))
    }

    @Test
    fun grantMeAllDangerousPermissionsAsksOnlyForMissingOnes() {
        // GET_ACCOUNTS is granted beforehand, so it must be left out, and READ_PHONE_STATE must be
        // the only permission requested.
        shadowOf(host.activity().application).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        PermissionsPlugin.grantMeAllDangerousPermissions()
        val request = shadowOf(host.activity()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
    }

    @Test
    fun cameraPermissionTellsUnityEitherAnswer() {
        assertFalse(CameraPermission.hasCameraPermission())
        assertFalse(CameraPermission.isCameraPermissionAlreadyAsked())
        CameraPermission.askCameraPermission(UnityCallback("Camera", "OnResult", "OnError"))
        assertTrue(CameraPermission.isCameraPermissionAlreadyAsked())
        host.answerPermission(false)
        // A denial goes to the result method, not the error method, with the text User not
        // authorized.
        assertTrue(unityMessages().contains("Camera.OnResult(User not authorized)"))

        CameraPermission.askCameraPermission(UnityCallback("Camera", "OnResult", "OnError"))
        host.answerPermission(true)
        // This counts matches instead of using contains, so the grant must be reported exactly
        // once.
        assertEquals(1, unityMessages().count { it == "Camera.OnResult(User Authorized)" })
        assertTrue(CameraPermission.hasCameraPermission())
    }

    @Test
    fun resultsReachOnlyTheirRequestCode() {
        val answers = mutableListOf<Boolean>()
        val pending = PermissionRequestResult(object : IPermissionCallback {
            override fun onPermission(granted: Boolean) {
                answers.add(granted)
            }
        }, 5)
        // The result for code 6 is ignored. Of the results for code 5, a single grant gives true,
        // while two grants and a single denial both give false, so only a granted result with one
        // entry counts.
        pending.onRequestPermissionsResult(6, intArrayOf(PackageManager.PERMISSION_GRANTED))
        pending.onRequestPermissionsResult(5, intArrayOf(PackageManager.PERMISSION_GRANTED))
        pending.onRequestPermissionsResult(5, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        pending.onRequestPermissionsResult(5, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(true, false, false), answers)
    }
}
