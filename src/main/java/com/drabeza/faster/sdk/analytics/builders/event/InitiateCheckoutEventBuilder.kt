/*
 * Builds an initiate_checkout event at revision 0 from a price and currency, with an optional cart
 * id and coupon.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class InitiateCheckoutEventBuilder(
        price: Double,
        currency: String,
        cartId: String? = null,
        couponUsed: String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "initiate_checkout"
        const val REVISION = 0
    }

    init {
        dimension(PRICE, price)
        dimension(CURRENCY, currency)
        dimension(CART_ID, cartId)
        // A null coupon adds no couponUsed key.
        dimension(COUPON_USED, couponUsed)
    }
}
