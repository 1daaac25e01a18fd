/*
 * Moshi factory that supplies adapters for Date, UUID and GeoPoint and returns null for any other
 * type, so Moshi goes on to its other adapters. Each adapter is wrapped with nullSafe, so a JSON
 * null maps to a null value in both directions and the inner adapters never see null. Dates use a
 * fixed UTC pattern with milliseconds and a literal Z, UUIDs their standard string form, and
 * GeoPoint an object with latitude and longitude.
 */
package com.drabeza.faster.sdk.analytics.model.serialization

import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.extensions.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Adapters for the types that Moshi lacks: Date as ISO-8601 in UTC
 * (e.g. "2026-12-18T22:42:11.123Z"), UUID as its string form, GeoPoint as an object.
 */
internal class FasterJsonAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // A type used with any qualifier annotation is declined, leaving it to an adapter for that
        // qualifier.
        if (annotations.isNotEmpty()) {
            return null
        }
        return when (type) {
            Date::class.java -> DateJsonAdapter().nullSafe()
            UUID::class.java -> UUIDJsonAdapter().nullSafe()
            GeoPoint::class.java -> GeoPointJsonAdapter().nullSafe()
            else -> null
        }
    }

    private class DateJsonAdapter : JsonAdapter<Date>() {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }

        /**
         * Text that does not fit the pattern makes parse throw ParseException, not
         * JsonDataException.
         */
        override fun fromJson(reader: JsonReader): Date = format().parse(reader.nextString())
            ?: throw JsonDataException("Invalid date at ${reader.path}")

        override fun toJson(writer: JsonWriter, value: Date?) {
            // nullSafe writes null itself, so value is never null here; e.g. a Date at epoch 0 is
            // written as "1970-01-01T00:00:00.000Z".
            writer.value(format().format(value!!))
        }
    }

    private class UUIDJsonAdapter : JsonAdapter<UUID>() {
        /**
         * A malformed string makes UUID.fromString throw IllegalArgumentException, not
         * JsonDataException.
         */
        override fun fromJson(reader: JsonReader): UUID = UUID.fromString(reader.nextString())

        override fun toJson(writer: JsonWriter, value: UUID?) {
            writer.value(value!!.toString())
        }
    }

    private class GeoPointJsonAdapter : JsonAdapter<GeoPoint>() {
        /**
         * selectName returns the index of the matching name, 0 for latitude and 1 for longitude,
         * or -1 for any other name.
         */
        private val options = JsonReader.Options.of("latitude", "longitude")

        override fun fromJson(reader: JsonReader): GeoPoint {
            var latitude: Double? = null
            var longitude: Double? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // Unknown names are skipped together with their values, and a repeated name keeps
                // its last value.
                when (reader.selectName(options)) {
                    0 -> latitude = reader.nextDouble()
                    1 -> longitude = reader.nextDouble()
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // Both properties are required; e.g. an object with only latitude throws
            // JsonDataException naming longitude and the reader's path.
            return GeoPoint(
                latitude ?: throw JsonDataException("Required property 'latitude' missing at ${reader.path}"),
                longitude ?: throw JsonDataException("Required property 'longitude' missing at ${reader.path}")
            )
        }

        override fun toJson(writer: JsonWriter, value: GeoPoint?) {
            writer.beginObject()
            // latitude is written before longitude; fromJson accepts them in either order.
            writer.field("latitude", value!!.latitude)
            writer.field("longitude", value.longitude)
            writer.endObject()
        }
    }
}
