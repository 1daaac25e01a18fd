package com.drabeza.playkids.voxel.plugins

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk

/**
 * Used to handle acquisition ads campaigns tracking and user retention
 *
 */
object AppsFlyerEventsPlugin : UnityPlugin() {

    /**
     * Register an inApp purchase event
     * @param price monetary value
     * @param currency currency type
     * @param contentType type of the purchased item (coins, premium, )
     * @param contentId identifier of the purchased item
     */
    fun logPurchaseEvent(price: Float, currency: String, contentId: String, contentType: String){
        val eventValue = HashMap<String, Any>()
        // The price goes in as a Float under REVENUE, next to currency, so the purchase can be
        // valued.
        eventValue.put(AFInAppEventParameterName.REVENUE, price)
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, contentType)
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, contentId)
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency)
        // This uses the Facebook SDK's application context, so that SDK must be initialized before
        // any event is logged.
        AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), AFInAppEventType.PURCHASE, eventValue)
    }

    /**
     * Register an Ad view event
     * @param adType type of the ad (video, banner, )
     */
    fun logAdViewEvent(adType: String){
        val eventValue = HashMap<String, Any>()
        // These are raw string names, not library constants. View and click events share this
        // parameter key.
        eventValue.put("af_adrev_ad_type", adType)
        AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "af_ad_view", eventValue)
    }

    /**
     * Register an Ad click event
     * @param adType type of the ad (video, banner, )
     */
    fun logAdClickEvent(adType: String){
        val eventValue = HashMap<String, Any>()
        eventValue.put("af_adrev_ad_type", adType)
        AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "af_ad_click", eventValue)
    }

}
