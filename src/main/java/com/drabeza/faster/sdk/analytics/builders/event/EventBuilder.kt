/*
 * Holds an event's id, external id, type, revision and dimension map, and passes them to Event
 * when build is called. Subclasses call dimension from their init blocks, which run after these
 * fields are set, so the typed builders only add keys. Each setter returns the builder so calls
 * can be chained.
 */
package com.drabeza.faster.sdk.analytics.builders.event

import com.drabeza.faster.sdk.analytics.model.Event
import java.util.UUID

open class EventBuilder(val type: String, var revision: Int) {

    /**
     * A new random UUID is made per builder, so calling build twice without calling id() gives
     * both events the same id.
     */
    private var id: UUID = UUID.randomUUID()
    private var externalId: String? = null
    /**
     * Each add replaces this map with a new one instead of changing it in place, and a repeated
     * key keeps the last value.
     */
    private var dimensions: Map<String, Any> = emptyMap()

    fun build(): Event {
        return Event(id, externalId, type, revision, dimensions)
    }

    fun externalId(externalId: String) = apply {
        this.externalId = externalId
    }

    fun id(id: UUID) = apply {
        this.id = id
    }

    fun revision(revision: Int) = apply {
        this.revision = revision
    }

    fun dimension(key: String, value: String?) = apply {
        // Null values are dropped, so optional fields left unset add no key.
        value?.let { dimensions = dimensions + Pair(key, it) }
    }

    fun dimension(key: String, value: Boolean?) = apply {
        value?.let { dimensions = dimensions + Pair(key, it) }
    }

    fun dimension(key: String, value: Number?) = apply {
        value?.let { dimensions = dimensions + Pair(key, it) }
    }

    protected companion object {

        const val ACCOUNT_ID = "accountId"
        const val BILLING_PLATFORM = "billingPlatform"
        const val CART_ID = "cartId"
        const val CONFIG_CONDITION_ID = "conditionId"
        const val CONFIG_FETCHED_AT = "fetchedAt"
        const val CONFIG_KEY = "key"
        const val CONFIG_SIGNATURE = "signature"
        const val CONFIG_UPDATED_AT = "updatedAt"
        const val CONFIG_VALUE = "value"
        const val CONTENT_ID = "contentId"
        const val CONTENT_TYPE = "contentType"
        const val COUPON_USED = "couponUsed"
        const val CURRENCY = "currency"
        const val ERROR = "error"
        const val IS_WARM = "isWarm"
        const val METHOD = "method"
        const val PRICE = "price"
        const val PRODUCT_ID = "productId"
        const val QUANTITY = "quantity"
        const val SKU = "sku"
        const val SUCCESSFUL = "successful"

    }
}
