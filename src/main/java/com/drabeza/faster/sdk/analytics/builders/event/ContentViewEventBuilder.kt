/*
 * Builds a content_view event at revision 0 from a content id and type, plus an optional price and
 * currency.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class ContentViewEventBuilder(
        contentId: String,
        contentType: String,
        price: Double? = null,
        currency: String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "content_view"
        const val REVISION = 0
    }

    init {
        dimension(CONTENT_ID, contentId)
        dimension(CONTENT_TYPE, contentType)
        // A price or currency left null puts no key in the event's dimensions.
        dimension(PRICE, price)
        dimension(CURRENCY, currency)
    }
}
