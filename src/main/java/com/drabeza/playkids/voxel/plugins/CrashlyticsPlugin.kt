package com.drabeza.playkids.voxel.plugins

import android.util.Log

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

/**
 * Used to log messages and exceptions into crashlytics
 *
 */
object CrashlyticsPlugin: UnityPlugin(){

    /**
     * Log a single line into crashlytics
     * @param tag tags a string will appear in crashlytics dashboard
     * @param msg message will be logged into crashlytics
     */
    fun log(tag : String, msg : String){
        // When Fabric is not initialized the call is dropped silently instead of throwing, so
        // early logs are lost.
        if(Fabric.isInitialized() && Crashlytics.getInstance() != null){
            Crashlytics.log(Log.INFO, tag, msg)
            Log.d("Crashlytics", "Log: $tag-$msg")
        }
    }

    /**
     * Log an exception
     * @param title appears in the crashlytics dashboard as the file and method of the stack trace
     * @param msg appears in the crashlytics dashboard as the class of the stack trace
     * @param stack message of the exception that will appear in the dashboard
     */
    fun logException(title : String, msg : String, stack : String){
        if(Fabric.isInitialized() && Crashlytics.getInstance() != null){
            val exceptionWithCallStack = Throwable(stack)
            // This is a one-frame trace: msg becomes the declaring class, title becomes both
            // method and file name, and the line is 0.
            exceptionWithCallStack.stackTrace = arrayOf(StackTraceElement(msg , title, title, 0))
            Crashlytics.logException(exceptionWithCallStack)
            Log.d("Crashlytics", "LogException: $stack")
        }
    }

    /**
     * Send a string to crashlytics, e.g local device date.
     * This info will be appear in the "custom keys" area for each exception on the crashlytics
     * @param key key of the value to be sent.
     * @param value value of the value to be sent.
     */
    fun setString(key : String, value : String){
        // Unlike the other methods, only the instance is checked here, not Fabric.isInitialized().
        if(Crashlytics.getInstance() != null){
            Crashlytics.setString(key, value)
            Log.d("Crashlytics", "SetString: $key-$value")
        }
    }

    /**
     * Set user id (e.g accountID, appToken) to appear in crashlytics dashboard
     *
     * @param id identifier of the user
     */
    fun setUserId(id : String){
        if(Fabric.isInitialized() && Crashlytics.getInstance() != null){
            // Unlike the other methods, no local debug line is written for the user id.
            Crashlytics.setUserIdentifier(id)
        }
    }

}
