/*
 * Implements HttpClient over one shared OkHttp client. send appends the request's path to baseUrl,
 * turns the body map into JSON with the shared Moshi adapter, gzips it and signs it when a secret
 * is set. It then blocks on the call and returns the status code and body text. The constructor is
 * private, so getInstance is the only way in and the TLS set-up in init runs once per process.
 */
package com.drabeza.faster.sdk.services.http

import android.content.Context
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.extensions.installTlsSupportIfNeeded
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.util.Authentication
import com.drabeza.faster.sdk.util.gzipped
import com.squareup.moshi.JsonAdapter
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.commons.codec.binary.Hex

/**
 * Sends the body as gzipped JSON. When the manifest meta-data secret is set, the request carries
 * its signature in the X-fstr-signature header.
 */
internal class OkHttpClient private constructor(private val context: Context) : HttpClient {

    /**
     * One OkHttp client is reused for every send, so all calls share its connection pool.
     */
    private val client = okhttp3.OkHttpClient()
    private val bodyAdapter: JsonAdapter<Map<String, Any?>> =
            AnalyticsService.moshi.adapter<Map<String, Any?>>(Map::class.java)

    init {
        installTlsSupportIfNeeded(context)
    }

    override fun send(request: Request, baseUrl: String): HttpResponse {
        val url = (baseUrl + request.path).toHttpUrl()
        // These gzipped bytes are both the request body and the signed payload, so they are
        // computed once here and reused below.
        val body = bodyAdapter.toJson(request.body).toByteArray().gzipped()
        val builder = okhttp3.Request.Builder()
            .url(url)
            .method(request.method.name, body.toRequestBody("application/json".toMediaType()))
            .header("Content-Encoding", "gzip")

        // Signed over the method, the encoded path, the raw query and the exact bytes sent.
        metadata(context, "secret")?.let {
            val signature = Authentication.generateSignature(
                request.method.name.toByteArray(),
                url.encodedPath.toByteArray(),
                (url.encodedQuery ?: "").toByteArray(),
                body,
                it.toByteArray()
            )
            builder.header("X-fstr-signature", Hex.encodeHexString(signature))
        }

        // execute blocks the calling thread until the response arrives; use closes the response
        // even if reading the body fails.
        client.newCall(builder.build()).execute().use {
            // The body is read fully before the response closes; a non-2xx code is returned here,
            // not thrown.
            return HttpResponse(it.code, it.body?.string())
        }
    }

    companion object {
        private var instance: OkHttpClient? = null

        /**
         * Synchronized so concurrent first calls build a single instance; later calls ignore their
         * context.
         */
        @Synchronized
        fun getInstance(context: Context) = instance ?: OkHttpClient(context).also { instance = it }
    }
}
