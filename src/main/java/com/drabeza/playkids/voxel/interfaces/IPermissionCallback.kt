package com.drabeza.playkids.voxel.interfaces

/**
 * Receives the user's answer to a permission request.
 */
interface IPermissionCallback {
    fun onPermission(granted: Boolean)
}
