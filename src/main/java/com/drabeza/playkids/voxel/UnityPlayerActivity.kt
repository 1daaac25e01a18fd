/*
 * Makes the Unity player the activity's whole content view and passes lifecycle, focus, new-intent
 * and permission-result callbacks on to it and to the plugin objects. Both onCreate and
 * onNewIntent send their intent through handleIntent. So push extras and deep links are handled
 * whether the activity was just created or is being reused.
 */
package com.drabeza.playkids.voxel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.drabeza.playkids.ActivityLifecycleHandler
import com.drabeza.playkids.voxel.plugins.UrlSchemePlugin
import com.drabeza.playkids.voxel.plugins.permission.PermissionsPlugin
import com.drabeza.playkids.voxel.utils.PushHandler
import com.unity3d.player.UnityPlayer

/**
 * The app's activity: shows the Unity player and hands it the activity's events.
 */
class UnityPlayerActivity : Activity()
{
    companion object
    {
        // JvmStatic exposes this to Java callers as a static method on the activity class.
        @JvmStatic
        fun sendMessageToUnity(objectName: String, methodName: String, message: String?)
        {
            UnityPlayer.UnitySendMessage(objectName, methodName, message)
        }
    }

    private lateinit var unityPlayer: UnityPlayer

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        unityPlayer = UnityPlayer(this)
        setContentView(unityPlayer)
        // Focus goes to the player view so that it receives input first.
        unityPlayer.requestFocus()

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent)
    {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent instead of the launch one.
        setIntent(intent)
        // The player gets the new intent before handleIntent processes it.
        unityPlayer.newIntent(intent)

        handleIntent(intent)
    }

    /**
     * A push's extras go to PushHandler; a VIEW intent's data (a notification's deep link) is the
     * url scheme that Unity reads next.
     */
    private fun handleIntent(intent: Intent?)
    {
        PushHandler.handlePushData(intent?.extras)

        // Only VIEW intents register a url scheme; other actions leave the registered one
        // untouched.
        if (intent?.action == Intent.ACTION_VIEW)
            intent.dataString?.let { UrlSchemePlugin.registerUrlScheme(it) }
    }

    override fun onPause()
    {
        super.onPause()
        // The player is paused and resumed together with the activity.
        unityPlayer.pause()
    }

    override fun onResume()
    {
        super.onResume()
        unityPlayer.resume()
        // ActivityLifecycleHandler hears of the resume only after the player has resumed.
        ActivityLifecycleHandler.onActivityResumed()
    }

    override fun onStop()
    {
        super.onStop()
        ActivityLifecycleHandler.onActivityStopped()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean)
    {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer.windowFocusChanged(hasFocus)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The plugin receives every permission result, whatever its request code.
        PermissionsPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
