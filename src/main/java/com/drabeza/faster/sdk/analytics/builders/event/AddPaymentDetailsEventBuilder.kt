/*
 * Builds an add_payment_details event at revision 0 from a success flag and an optional error and
 * cart id.
 */
package com.drabeza.faster.sdk.analytics.builders.event

open class AddPaymentDetailsEventBuilder(
        successful: Boolean,
        error: String? = null,
        cartId: String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "add_payment_details"
        const val REVISION = 0
    }

    init {
        dimension(SUCCESSFUL, successful)
        // A null error or cart id adds no dimension, so that key is absent from the built event.
        dimension(ERROR, error)
        dimension(CART_ID, cartId)
    }

}
