/*
 * Immutable analytics event record; each instance gets a fresh random UUID as its id unless the
 * caller supplies one.
 */
package com.drabeza.faster.sdk.analytics.model

import java.util.UUID

data class Event(
        val id: UUID = UUID.randomUUID(),
        val externalId: String? = null,
        val type: String,
        val revision: Int,
        val dimensions: Map<String, Any> = emptyMap()
)
