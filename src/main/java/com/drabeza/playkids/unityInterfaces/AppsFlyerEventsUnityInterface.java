/*
 * Static entry points that pass ad view, ad click and purchase events to the AppsFlyerEventsPlugin
 * singleton.
 */
package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.voxel.plugins.AppsFlyerEventsPlugin;

public class AppsFlyerEventsUnityInterface {
    public static void LogPurchaseEvent(final float price, final String productId, final String currency, final String orderId){
        // The arguments are reordered: this method takes productId before currency, but the plugin
        // call passes currency before productId.
        AppsFlyerEventsPlugin.INSTANCE.logPurchaseEvent(price,  currency,  productId,  orderId);
    }
    public static void LogAdViewEvent(final String idVideo){
        AppsFlyerEventsPlugin.INSTANCE.logAdViewEvent(idVideo);
    }
    public static void LogAdClickEvent(final String idVideo) {
        AppsFlyerEventsPlugin.INSTANCE.logAdClickEvent(idVideo);
    }
}
