package com.drabeza.faster.sdk.extensions

import com.squareup.moshi.JsonWriter

import java.io.IOException
import java.util.UUID

/**
 * A null safe extension for [JsonWriter] which allow to set all nested values as null, when the
 * child value is null.
 *
 * @param name The json property name.
 * @param value Value, which can be null, to be serialized.
 */
@Throws(IOException::class)
internal fun JsonWriter.field(name: String, value: Boolean?) {
    // The name is always written, followed by either the value or an explicit JSON null, so the
    // key is never omitted.
    this
        .name(name)
        .apply {
            value
                ?.let { value(it) }
                ?: nullValue()
        }
}

/**
 * A null safe extension for [JsonWriter] which allow to set all nested values as null, when the
 * child value is null.
 *
 * @param name The json property name.
 * @param value Value, which can be null, to be serialized.
 */
@Throws(IOException::class)
internal fun JsonWriter.field(name: String, value: Number?) {
    // JsonWriter.value(Number) rejects NaN and infinities unless the writer is lenient.
    this
        .name(name)
        .apply {
            value
                ?.let { value(it) }
                ?: nullValue()
        }
}

/**
 * A null safe extension for [JsonWriter] which allow to set all nested values as null, when the
 * child value is null.
 *
 * @param name The json property name.
 * @param value Value, which can be null, to be serialized.
 */
@Throws(IOException::class)
internal fun JsonWriter.field(name: String, value: String?) {
    this
        .name(name)
        .apply {
            value
                ?.let { value(it) }
                ?: nullValue()
        }
}

/**
 * A null safe extension for [JsonWriter] which allow to set all nested values as null, when the
 * child value is null.
 *
 * @param name The json property name.
 * @param value Value, which can be null, to be serialized.
 */
@Throws(IOException::class)
internal fun JsonWriter.field(name: String, value: UUID?) {
    // UUIDs are written in their string form, e.g. "123e4567-e89b-12d3-a456-426614174000".
    this
        .name(name)
        .apply {
            value
                ?.let { value(it.toString()) }
                ?: nullValue()
        }
}
