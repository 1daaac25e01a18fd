package com.drabeza.faster.sdk.util

import org.apache.commons.codec.digest.HmacUtils

internal object Authentication {

    /**
     * HmacUtils takes the key first, so the arguments are swapped relative to this function's
     * order.
     */
    private fun hmac(rawData: ByteArray, secret: ByteArray) = HmacUtils.hmacSha256(secret, rawData)

    // Each part is signed with the result of the previous step as the key
    fun generateSignature(
        method: ByteArray,
        path: ByteArray,
        query: ByteArray,
        body: ByteArray,
        secret: ByteArray
    ): ByteArray = arrayOf(method, path, query, body, "X-fstr-signature".toByteArray())
            .fold(secret) { key, part -> hmac(part, key) }
}
