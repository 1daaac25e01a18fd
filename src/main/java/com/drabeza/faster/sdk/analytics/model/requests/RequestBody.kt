package com.drabeza.faster.sdk.analytics.model.requests

interface RequestBody {
    /**
     * The JSON object sent as the request body.
     */
    fun toMap(): Map<String, Any?>
}
