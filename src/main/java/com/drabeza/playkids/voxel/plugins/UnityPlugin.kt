/*
 * Lets plugins reach the Unity activity stored on the application, which may be null; the property
 * exposes it to Java as activity().
 */
package com.drabeza.playkids.voxel.plugins

import com.drabeza.playkids.voxel.UnityPlayerActivity
import com.drabeza.playkids.voxel.base.PlaykidsCraftyLandsApplication

abstract class UnityPlugin
{
    protected fun getActivity(): UnityPlayerActivity?
    {
        return PlaykidsCraftyLandsApplication.unityActivity
    }

    protected val activity: UnityPlayerActivity?
        @JvmName("activity") get() = getActivity()
}
