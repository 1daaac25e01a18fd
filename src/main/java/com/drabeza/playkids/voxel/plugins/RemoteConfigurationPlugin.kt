package com.drabeza.playkids.voxel.plugins

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Remote Configuration Plugin
 */
object RemoteConfigurationPlugin: OnCompleteListener<Void?>, OnCanceledListener, OnFailureListener
{
    // Assigned only in init; calling getParameter or setDefaultConfiguration before init throws
    // UninitializedPropertyAccessException.
    private lateinit var mRemoteConfiguration: FirebaseRemoteConfig

    /** Plugin's initialization. Sets the defaults and fetches the remote values. */
    fun init (defaultConfigurationJson: String, cacheExpirationHours: Float, isDebugMode: Boolean)
    {
        mRemoteConfiguration = FirebaseRemoteConfig.getInstance()

        // Defaults go in before any fetch, so getParameter returns them until fetched values are
        // activated.
        setDefaultConfiguration(defaultConfigurationJson = defaultConfigurationJson)

        if (isDebugMode) {
            val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .setMinimumFetchIntervalInSeconds(4200)
                .build()
            mRemoteConfiguration.setConfigSettings(configSettings)
        }

        mRemoteConfiguration.fetch()
                                                    .addOnCompleteListener(this)
                                                    .addOnCanceledListener(this)
                                                    .addOnFailureListener(this)

        // Hours to seconds, e.g. 1.5 hours gives 5400 seconds; toLong drops any fraction of a
        // second.
        val cacheExpiration: Long = (cacheExpirationHours * 60F * 60F).toLong()
        mRemoteConfiguration.fetch(cacheExpiration)
            .addOnCompleteListener(this)
            .addOnCanceledListener(this)
            .addOnFailureListener(this)
    }

    /** Activates the fetched values once a fetch completes. */
    override
    // Runs whenever a fetch finishes, whether it succeeded or failed.
    fun onComplete(task: Task<Void?>)
    {
        mRemoteConfiguration.activate()
    }

    override
    fun onCanceled()
    {

    }

    override
    fun onFailure(exception: Exception)
    {

    }

    /** Returns the parameter value for the given parameter id. */
    fun getParameter(parameterId: String): String
    {
        return mRemoteConfiguration.getString(parameterId).toString()
    }

    /** Set the default parameter values, using a json string parameter.
     * The json values are read into a map of parameter ids to values.*/
    fun setDefaultConfiguration(defaultConfigurationJson: String) {
        // Gson reads JSON numbers into Any as Double, so a default of 3 is stored as 3.0.
        val defaultMap: Map<String, Any> = Gson().fromJson(defaultConfigurationJson, object : TypeToken<Map<String, Any>>() {}.type)
        mRemoteConfiguration.setDefaults(defaultMap)
    }
}
