package com.drabeza.playkids.voxel.interfaces

import com.unity3d.player.UnityPlayer

/**
 *  UnityCallback is a helper class to send messages back to Unity when the
 *  plugin is faced with success/error cases
 *
 */
class UnityCallback(internal var objectCallbackName: String, internal var successMethodName: String, internal var errorMethodName: String){

    /**
     * Sends message to Unity through the UnityPlayer
     *
     * @param success the message that will be passed to unity when success happens
     */
    fun InvokeSucces(success: String) {
        // Unity calls successMethodName on the GameObject named objectCallbackName, with this
        // string as its only argument.
        UnityPlayer.UnitySendMessage(objectCallbackName, successMethodName, success)
    }

    /**
     * Sends message to Unity through the UnityPlayer
     * @param error the message that will be passed to unity when error happens
     */
    fun InvokeError(error: String) {
        // This goes to the same GameObject as success, with only the method name different, so
        // that object must handle both.
        UnityPlayer.UnitySendMessage(objectCallbackName, errorMethodName, error)
    }
}
