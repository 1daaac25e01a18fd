/*
 * Removes NUL characters and turns an empty result into null.
 */
package com.drabeza.faster.sdk.util

internal fun String.sanitize(): String? = replace("\u0000", "").ifEmpty { null }
