/*
 * Builds a subscription event at revision 0, keyed by sku, with an optional billing platform that
 * is dropped when null.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class SubscriptionEventBuilder(
        sku: String,
        billingPlatform: String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "subscription"
        const val REVISION = 0
    }

    init {
        dimension(SKU, sku)
        dimension(BILLING_PLATFORM, billingPlatform)
    }

}
