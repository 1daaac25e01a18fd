package com.drabeza.faster.sdk.analytics.model.requests

import com.drabeza.faster.sdk.extensions.systemCurrentDate
import java.util.Date

/**
 * A request to the analytics server; path is relative to the server address, e.g. "v1/device".
 */
internal data class Request(
    val method: HttpMethod,
    val path: String,
    val body: Map<String, Any?>?,
    val priority: RequestPriority,
    val createdAt: Date = systemCurrentDate()
)
