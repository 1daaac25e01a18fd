package com.drabeza.faster.sdk.services.http

import com.drabeza.faster.sdk.analytics.model.requests.Request

internal interface HttpClient {
    /**
     * Sends request to baseUrl followed by the request's path.
     */
    fun send(request: Request, baseUrl: String): HttpResponse
}

/**
 * The status code and the body text of a response.
 */
internal class HttpResponse(val code: Int, val body: String?)
