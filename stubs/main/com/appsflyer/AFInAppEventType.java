// Stand-in for AppsFlyer 4.x's in-app event names (com.appsflyer.AFInAppEventType).
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
