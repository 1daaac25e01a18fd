/*
 * Receives AppsFlyer attribution callbacks and only writes them to the debug log. Install
 * conversion data is logged key by key, failures are logged with their message, and app-open
 * attribution is ignored.
 */
package com.drabeza.playkids.voxel.base

import android.util.Log

import com.appsflyer.AppsFlyerConversionListener

/**
 * Implement the AppsFlyerConversionListener interface to register on the conversion data
 */
class CustomAppsFlyerConversionListener : AppsFlyerConversionListener {

    override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
    }

    override fun onInstallConversionDataLoaded(conversionData: Map<String, String>?) {
        // A null map skips logging entirely, and each entry is logged on its own line.
        conversionData?.keys?.forEach {
            Log.d("AppsFlyer_4.10.2", "key:  $it +  = ${conversionData[it]}")
        }
    }

    override fun onInstallConversionFailure(errorMessage: String?) {
        Log.d("AppsFlyer_4.10.2", "error getting conversion data: $errorMessage")
    }

    override fun onAttributionFailure(errorMessage: String?) {
        Log.d("AppsFlyer_4.10.2", "error onAttributionFailure : $errorMessage")
    }
}
