/*
 * Starts AppsFlyer tracking with a conversion listener and registers itself for the lifecycle
 * callbacks of every activity. Those callbacks keep two shared companion references: the activity
 * most recently created, started or resumed, and the current Unity player activity.
 */
package com.drabeza.playkids.voxel.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.multidex.MultiDexApplication

import com.appsflyer.AppsFlyerLib
import com.drabeza.playkids.voxel.UnityPlayerActivity

class PlaykidsCraftyLandsApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks{

    companion object{
        /**
         * Set when any activity is created, started or resumed; pause, stop and destroy leave it
         * unchanged.
         */
        var currentActivity: Activity? = null

        /**
         * Null until a UnityPlayerActivity is created, started or resumed. It is reset to null
         * when any UnityPlayerActivity is destroyed.
         */
        var unityActivity: UnityPlayerActivity? = null

        private val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"

        private val SENDER_ID = "YOUR_SENDER_ID"
    }

    override fun onCreate() {
        super.onCreate()

        registerActivityLifecycleCallbacks(this)

        val conversionDataListener = CustomAppsFlyerConversionListener()
        // AppsFlyer init runs before enableUninstallTracking and startTracking, which configure
        // and start the same singleton.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, getApplicationContext())

        AppsFlyerLib.getInstance().enableUninstallTracking(SENDER_ID);

        AppsFlyerLib.getInstance().startTracking(this);
    }

    override fun onActivityPaused(activity: Activity?){}

    override fun onActivityResumed(activity: Activity?){
        PlaykidsCraftyLandsApplication.currentActivity = activity

        if(activity is UnityPlayerActivity)
            PlaykidsCraftyLandsApplication.unityActivity = activity
    }

    override fun onActivityStarted(activity: Activity?){
        PlaykidsCraftyLandsApplication.currentActivity = activity

        if(activity is UnityPlayerActivity)
            PlaykidsCraftyLandsApplication.unityActivity = activity
    }

    /**
     * Only the Unity reference is cleared here; currentActivity keeps its last value.
     */
    override fun onActivityDestroyed(activity: Activity?){
        if(activity is UnityPlayerActivity)
            PlaykidsCraftyLandsApplication.unityActivity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?){}

    override fun onActivityStopped(activity: Activity?){}

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?){
        PlaykidsCraftyLandsApplication.currentActivity = activity

        if(activity is UnityPlayerActivity)
            PlaykidsCraftyLandsApplication.unityActivity = activity
    }
}
