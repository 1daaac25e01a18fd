/*
 * Builds an add_to_cart event at revision 0, storing content id and type, price, currency and an
 * optional cart id as dimensions.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class AddToCartEventBuilder(
        contentId: String,
        contentType: String,
        price: Double,
        currency: String,
        cartId:String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "add_to_cart"
        const val REVISION = 0
    }

    init {
        dimension(CONTENT_ID, contentId)
        dimension(CONTENT_TYPE, contentType)
        // The Double price is handled by the Number overload of dimension.
        dimension(PRICE, price)
        dimension(CURRENCY, currency)
        dimension(CART_ID, cartId)
    }
}
