package com.drabeza.playkids.voxel.plugins

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.drabeza.playkids.pkcore.analytics.UnityEncodedPrimitiveData
import com.drabeza.playkids.voxel.utils.LogUtils

/**
 * Used to handle custom events on firebase
 *
 */
object FirebaseAnalyticsPlugin : UnityPlugin() {

    /**
     * This stays null until start() runs, and logEvent silently does nothing until then.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Start the firebase service (this method should always be called in the plugin bootstrap phase,
     * otherwise the events are silently dropped.)
     * @param context application context
     */
    fun start(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Log a custom json event into firebase
     * @param eventName event identifier (name)
     * @param parameters event parameters (tuple)
     * @param eventRevision this should be used if the parameters from the same event identifier must
     * have different data types, because firebase won't let you override the type of that parameter
     * on firebase dashboard
     */
    fun logEvent(eventName: String, parameters: HashMap<String, String>, eventRevision: Int) {
        val parametersBundle: Bundle = unwrapParametersWithUnityEncodedPrimitiveData(parameters)

        // Added after unwrapping, so it overwrites any parameter that is also named eventRevision.
        parametersBundle.putInt("eventRevision", eventRevision)

        firebaseAnalytics?.logEvent(eventName, parametersBundle)
    }

    private fun unwrapParametersWithUnityEncodedPrimitiveData(wrappedParameters: HashMap<String, String>): Bundle {
        val bundle = Bundle()

        for ((k,v) in wrappedParameters.entries){
            // Each value must be a JSON object that decodes to UnityEncodedPrimitiveData. Its type
            // picks which typed Bundle put is used.
            val parameter = Gson().fromJson(v, UnityEncodedPrimitiveData::class.java)
            // An unknown type is logged and its key is left out, and the rest of the event is
            // still sent.
            when (parameter.primitiveType) {
                UnityEncodedPrimitiveData.PrimitiveType.Bool -> bundle.putBoolean(k, parameter.dataAsBoolean)
                UnityEncodedPrimitiveData.PrimitiveType.String -> bundle.putString(k, parameter.dataAsString)
                UnityEncodedPrimitiveData.PrimitiveType.Int -> bundle.putInt(k, parameter.dataAsInt)
                UnityEncodedPrimitiveData.PrimitiveType.Float -> bundle.putFloat(k, parameter.dataAsFloat)
                else -> LogUtils.DebugLog("[FirebaseAnalyticsPlugin] Unknown type passed")
            }
        }

        return bundle
    }
}
