/*
 * HTTP verbs that an analytics Request can use.
 */
package com.drabeza.faster.sdk.analytics.model.requests

internal enum class HttpMethod {
    POST,
    PUT
}
