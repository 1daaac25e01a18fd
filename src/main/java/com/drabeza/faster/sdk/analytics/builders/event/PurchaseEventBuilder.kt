/*
 * Builds a purchase event at revision 0 from a price and currency, plus a quantity, product id,
 * coupon and cart id.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class PurchaseEventBuilder(
        price: Double,
        currency: String,
        quantity:Int = 1,
        productId: String? = null,
        couponUsed: String? = null,
        cartId:String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "purchase"
        const val REVISION = 0
    }

    init {
        dimension(PRICE, price)
        dimension(CURRENCY, currency)
        // Quantity defaults to 1 and cannot be null, so this key is always set.
        dimension(QUANTITY, quantity)
        dimension(PRODUCT_ID, productId)
        dimension(COUPON_USED, couponUsed)
        dimension(CART_ID, cartId)
    }

}
